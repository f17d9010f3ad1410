package de.tordavia.createaloftutils;

import com.mojang.logging.LogUtils;

import de.tordavia.createaloftutils.command.AloftCommands;
import de.tordavia.createaloftutils.data.Member;
import de.tordavia.createaloftutils.data.MemberData;
import de.tordavia.createaloftutils.event.PlayerTickHandler;
import de.tordavia.createaloftutils.network.AloftNetwork;

import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(Createaloftutils.MODID)
public class Createaloftutils {
    public static final String MODID = "createaloftutils";

    private static final Logger LOGGER = LogUtils.getLogger();

    public static List<Member> MEMBERS = null;

    public Createaloftutils(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(AloftNetwork::register);

        // Read once when the mod is constructed. whitelistall reads this field, while the roster
        // commands query MemberData directly, so a roster reload does not by itself change what
        // this field holds.
        MEMBERS = MemberData.getMembers();

        NeoForge.EVENT_BUS.register(PlayerTickHandler.class);
        NeoForge.EVENT_BUS.register(AloftCommands.class);

        LOGGER.info("Create: Aloft utils loaded");
    }
}
