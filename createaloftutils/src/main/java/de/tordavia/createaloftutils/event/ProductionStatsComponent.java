/*
 * Builds a chat text component that reports the production event: a white heading, then for each
 * of the "nebulite_produced" and "shadoline_produced" scoreboard objectives, one row per team with
 * the team name in its colour and its score. All game classes are reached by reflection, so the
 * class compiles without them. The Component, MutableComponent and ChatFormatting handles are
 * resolved once in getProductionStatsComponent and passed down to the helpers. readScores turns an
 * objective into a map of lowercased owner names to values, and appendTeamRows looks each team up
 * in that map.
 */
package de.tordavia.createaloftutils.event;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ProductionStatsComponent {
    /**
     * DISPLAY_TEAMS and SCORE_HOLDERS are parallel arrays read at the same index, so they must
     * keep the same length and order: index 0 shows "Asurine" and reads the score of "asurine".
     */
    private static final String[] DISPLAY_TEAMS = {"Asurine", "Ochrum", "Veridium", "Chrimsite"};
    private static final String[] SCORE_HOLDERS = {"asurine", "ochrum", "veridium", "chrimsite"};
    private static final String NEBULITE_OBJECTIVE = "nebulite_produced";
    private static final String SHADOLINE_OBJECTIVE = "shadoline_produced";

    private ProductionStatsComponent() {}

    /**
     * Returns the built component. If any reflective step fails, it returns a plain one-line
     * "stats unavailable" literal instead, and it returns null only when even that literal cannot
     * be made.
     */
    public static Object getProductionStatsComponent(Object level) {
        try {
            // A null level throws here, which takes the fallback path; a null scoreboard instead
            // gives empty score maps and all-zero rows.
            Object scoreboard = callNoArgs(level, "getScoreboard");

            Class<?> componentClass = Class.forName("net.minecraft.network.chat.Component");
            Class<?> mutableComponentClass = Class.forName("net.minecraft.network.chat.MutableComponent");
            Class<?> chatFormattingClass = Class.forName("net.minecraft.ChatFormatting");
            Method literalMethod = componentClass.getMethod("literal", String.class);
            // append is found by scanning rather than by exact signature, because its parameter
            // may be declared as a supertype or subtype of Component.
            Method appendMethod = findOneArgMethod(mutableComponentClass, "append", componentClass);
            Method withStyleMethod = mutableComponentClass.getMethod("withStyle", chatFormattingClass);
            Object white = enumConstant(chatFormattingClass, "WHITE");

            Object root = styledLiteral(literalMethod, withStyleMethod, "\n\nProduction Event", white);
            appendMethod.invoke(root, styledLiteral(literalMethod, withStyleMethod, "\n\nNebulite Produced", white));
            // Each call adds four rows; a team missing from the objective still gets a row showing
            // 0.
            appendTeamRows(root, readScores(scoreboard, NEBULITE_OBJECTIVE), literalMethod, appendMethod, withStyleMethod, chatFormattingClass, white);
            appendMethod.invoke(root, styledLiteral(literalMethod, withStyleMethod, "\n\nShadoline Produced", white));
            appendTeamRows(root, readScores(scoreboard, SHADOLINE_OBJECTIVE), literalMethod, appendMethod, withStyleMethod, chatFormattingClass, white);
            return root;
        } catch (Throwable ignored) {
            try {
                Class<?> componentClass = Class.forName("net.minecraft.network.chat.Component");
                Method literalMethod = componentClass.getMethod("literal", String.class);
                return literalMethod.invoke(null, "\n\nProduction Event\nProduction stats unavailable");
            } catch (Throwable ignoredToo) {
                return null;
            }
        }
    }

    private static void appendTeamRows(Object root, Map<String, Integer> rows, Method literalMethod, Method appendMethod, Method withStyleMethod, Class<?> chatFormattingClass, Object white) throws Exception {
        for (int i = 0; i < DISPLAY_TEAMS.length; i++) {
            String teamName = DISPLAY_TEAMS[i];
            String scoreKey = SCORE_HOLDERS[i];
            appendMethod.invoke(root, styledLiteral(literalMethod, withStyleMethod, "\n", white));
            Object colorValue = hardcodedTeamColor(teamName, chatFormattingClass, white);
            appendMethod.invoke(root, styledLiteral(literalMethod, withStyleMethod, teamName, colorValue));
            // Example: if readScores returned {"ochrum": 7}, this gives "Ochrum: 7", while the
            // other three teams show ": 0".
            int value = rows.getOrDefault(scoreKey, 0);
            appendMethod.invoke(root, styledLiteral(literalMethod, withStyleMethod, ": " + value, white));
        }
    }

    /**
     * Maps a display name to a ChatFormatting constant name. An unknown name, or a constant that
     * cannot be resolved, gives the white fallback.
     */
    private static Object hardcodedTeamColor(String teamName, Class<?> chatFormattingClass, Object fallback) {
        try {
            String resolved = switch (teamName) {
                case "Asurine" -> "AQUA";
                case "Ochrum" -> "GOLD";
                case "Veridium" -> "GREEN";
                case "Chrimsite" -> "RED";
                default -> null;
            };
            return resolved == null ? fallback : enumConstant(chatFormattingClass, resolved);
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    private static Map<String, Integer> readScores(Object scoreboard, String objectiveName) throws Exception {
        Map<String, Integer> values = new HashMap<>();
        if (scoreboard == null) return values;

        Object objective = scoreboard.getClass().getMethod("getObjective", String.class).invoke(scoreboard, objectiveName);
        if (objective == null) return values;

        Method listMethod = null;
        // The first one-argument listPlayerScores overload whose parameter accepts the objective
        // instance is used; if none matches, the map stays empty.
        for (Method method : scoreboard.getClass().getMethods()) {
            if (method.getName().equals("listPlayerScores") && method.getParameterCount() == 1) {
                Class<?> parameterType = method.getParameterTypes()[0];
                if (parameterType.isInstance(objective) || parameterType.isAssignableFrom(objective.getClass())) {
                    listMethod = method;
                    break;
                }
            }
        }
        if (listMethod == null) return values;

        Object scores = listMethod.invoke(scoreboard, objective);
        if (!(scores instanceof Collection<?> collection)) return values;

        for (Object entry : collection) {
            if (entry == null) continue;
            try {
                Method ownerMethod = entry.getClass().getMethod("owner");
                Method valueMethod = entry.getClass().getMethod("value");
                // Owners are lowercased so that "Asurine" and "asurine" both match SCORE_HOLDERS;
                // if two owners collapse to the same key, the later entry overwrites the earlier.
                // Entries without owner() or value() are skipped.
                values.put(String.valueOf(ownerMethod.invoke(entry)).toLowerCase(Locale.ROOT), ((Number) valueMethod.invoke(entry)).intValue());
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return values;
    }

    private static Object styledLiteral(Method literalMethod, Method withStyleMethod, String text, Object style) throws Exception {
        Object base = literalMethod.invoke(null, text);
        return withStyleMethod.invoke(base, style);
    }

    private static Method findOneArgMethod(Class<?> type, String name, Class<?> argType) throws Exception {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1) {
                Class<?> paramType = method.getParameterTypes()[0];
                // Assignability is accepted in either direction, so a parameter typed as a
                // supertype or subtype of argType both match.
                if (paramType.isAssignableFrom(argType) || argType.isAssignableFrom(paramType)) {
                    return method;
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Object callNoArgs(Object target, String methodName) throws Exception {
        Method method = target.getClass().getMethod(methodName);
        return method.invoke(target);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object enumConstant(Class<?> enumType, String constantName) {
        // Throws IllegalArgumentException for an unknown constant name; callers either catch it or
        // let it reach the outer fallback.
        return Enum.valueOf((Class<Enum>) enumType.asSubclass(Enum.class), constantName);
    }
}
