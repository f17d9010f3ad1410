/*
 * Builds a tab-list footer from the steel_produced objective by calling scoreboard methods only
 * through reflection. It gets the scoreboard from the given object, looks up the objective, picks
 * a matching listPlayerScores overload, then reads owner and value from each score entry. Any
 * failure along the way returns a fixed "unavailable" text rather than throwing.
 */
package de.tordavia.createaloftutils.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the {@code steel_produced} scoreboard objective and formats the top 8
 * entries plus a total for the tab-list footer. The scoreboard is reached
 * reflectively.
 */
public final class ProductionStats {

    private static final String OBJECTIVE = "steel_produced";

    private ProductionStats() {}

    /**
     * The argument must expose a public no-argument getScoreboard; a null argument throws inside
     * the try and ends as "unavailable".
     */
    public static String getSteelStats(Object scoreboardLike) {
        try {
            final Object scoreboard = callNoArgs(scoreboardLike, "getScoreboard");
            if (scoreboard == null) return "\n\nProduction Event\nSteel: unavailable";

            final Object objective = scoreboard.getClass()
                    .getMethod("getObjective", String.class)
                    .invoke(scoreboard, OBJECTIVE);
            // A missing objective counts as "no production yet", not as an error.
            if (objective == null) return "\n\nProduction Event\nSteel Produced\nNo production yet";

            final Method listScores = resolveListPlayerScores(scoreboard, objective);
            if (listScores == null) return "\n\nProduction Event\nSteel: unavailable";

            final Object raw = listScores.invoke(scoreboard, objective);
            if (!(raw instanceof Collection<?> values)) return "\n\nProduction Event\nSteel: unavailable";

            final List<Row> rows = new ArrayList<>();
            long total = 0L;
            for (Object o : values) {
                if (o == null) continue;
                try {
                    // Entries lacking public owner or value accessors are skipped by the catch
                    // below rather than aborting the whole list.
                    final Method ownerM = o.getClass().getMethod("owner");
                    final Method valueM = o.getClass().getMethod("value");
                    final String owner = String.valueOf(ownerM.invoke(o));
                    final int value = ((Number) valueM.invoke(o)).intValue();
                    if (owner == null || owner.isBlank()) continue;
                    rows.add(new Row(owner, value));
                    // The total sums every kept entry, including those beyond the eight shown; a
                    // long keeps many int scores from overflowing.
                    total += value;
                } catch (ReflectiveOperationException ignored) { continue; }
            }
            // Highest value first, with ties broken by owner name: A=5, B=9, C=5 gives B, A, C.
            rows.sort(Comparator.comparingInt(Row::value).reversed().thenComparing(Row::owner));

            final StringBuilder sb = new StringBuilder();
            sb.append("\n\nProduction Event\nSteel Produced");
            if (rows.isEmpty()) {
                sb.append("\nNo production yet");
            } else {
                int shown = 0;
                for (Row r : rows) {
                    sb.append("\n").append(r.owner()).append(": ").append(r.value());
                    // The counter rises after each append, so the loop stops right after the
                    // eighth line.
                    if (++shown >= 8) break;
                }
                sb.append("\nTotal: ").append(total);
            }
            return sb.toString();
        } catch (Throwable t) {
            return "\n\nProduction Event\nSteel: unavailable";
        }
    }

    private static Object callNoArgs(Object receiver, String method) throws Exception {
        return receiver.getClass().getMethod(method).invoke(receiver);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Method resolveListPlayerScores(Object scoreboard, Object objective) {
        Class objectiveClass = objective.getClass();
        Class serverScoreboardClass = scoreboard.getClass();
        // getMethods includes public inherited overloads; the first one found whose single
        // parameter accepts the objective is returned.
        for (Method m : serverScoreboardClass.getMethods()) {
            if (!m.getName().equals("listPlayerScores")) continue;
            if (m.getParameterCount() != 1) continue;
            Class p = m.getParameterTypes()[0];
            // Pick the overload that accepts the objective
            if (p.isInstance(objective) || p.isAssignableFrom(objectiveClass)) return m;
        }
        return null;
    }

    private record Row(String owner, int value) {}
}
