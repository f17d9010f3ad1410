// Example: plays the part of Create, Minecraft, Amendments and Jade for the mod's mixins and Jade
// plugin, with the stand-ins and the mod's classes as they are. Run it with the README's
// agent and class path and Java's single-file launcher:
//   java -javaagent:stubs/target/stubs.jar -cp "createaloftutils/target/classes:createaloftutils/target/lib/*" examples/HostedParts.java
import com.simibubi.create.content.decoration.palettes.AllPaletteStoneTypes;
import com.simibubi.create.infrastructure.worldgen.LayeredOreConfiguration;
import com.simibubi.create.infrastructure.worldgen.LayeredOreFeature;

import de.tordavia.createaloftutils.jade.JadeTeamPlugin;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.mehvahdjukaar.amendments.common.block.ModCauldronBlock;
import net.mehvahdjukaar.moonlight.api.fluids.SoftFluidStack;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.SectionWorld;

import snownee.jade.JadeHost;

public class HostedParts {
    public static void main(String[] args) throws Exception {
        // Asurine layers placed in ochrum's quadrant (x <= 0, z <= 0), then in its own (x > 0, z <= 0).
        List<Block> layers = List.of(AllPaletteStoneTypes.ASURINE.baseBlock.get(), new Block("create:limestone"));
        SectionWorld world = new SectionWorld();
        for (BlockPos origin : List.of(new BlockPos(-100, 40, -100), new BlockPos(100, 40, -100))) {
            new LayeredOreFeature().place(new FeaturePlaceContext<>(world, RandomSource.create(7), origin, new LayeredOreConfiguration(layers, 12)));
            Map<String, Integer> counts = new TreeMap<>();
            for (int i = 0; i < 13 * 13 * 13; i++) {
                BlockPos p = new BlockPos(origin.getX() + i % 13 - 6, origin.getY() + i / 13 % 13 - 6, origin.getZ() + i / 169 - 6);
                counts.merge(String.valueOf(world.getBlockState(p).getBlock()), 1, Integer::sum);
            }
            System.out.println("Layered ore at " + origin + ": " + counts);
        }

        // A chest block entity made with a stone state; the mod logs the error and this goes on.
        Block chest = new Block("minecraft:chest");
        new BlockEntity(new BlockEntityType<>("minecraft:chest", Set.of(chest)), new BlockPos(1, 2, 3), new Block("minecraft:stone").defaultBlockState());
        System.out.println("Block entity made, the game goes on");

        // Amendments' cauldron updated from fluid counts below and above 4.
        ModCauldronBlock cauldron = new ModCauldronBlock();
        for (int count : new int[] {1, 3, 6}) {
            cauldron.updateStateOnFluidChange(new SoftFluidStack(count));
            System.out.println("Cauldron with fluid count " + count + ": level " + cauldron.getLevel());
        }

        // Jade's tooltip of a depot without, then with a persistent kubejs_team.
        JadeHost jade = new JadeHost(JadeTeamPlugin.class);
        Block depot = new Block("create:depot");
        BlockEntity entity = new BlockEntity(new BlockEntityType<>("create:depot", Set.of(depot)), new BlockPos(0, 64, 0), depot.defaultBlockState());
        System.out.println("Tooltip without kubejs_team: " + jade.tooltip(entity));
        entity.getPersistentData().putString("kubejs_team", "ochrum");
        System.out.println("Tooltip with kubejs_team ochrum: " + jade.tooltip(entity));
    }
}
