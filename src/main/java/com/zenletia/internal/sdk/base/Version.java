/*
 * Parses dotted version strings such as "1.2.3.beta4" and orders them numerically by major, minor
 * and patch, then by release stage, then by the text after the stage name. Missing numeric parts
 * default to 0, and a missing fourth part means a plain release with an empty suffix.
 */
package com.zenletia.internal.sdk.base;

public class Version implements Comparable<Version> {

    public enum ReleaseStage {
        DEV("dev", 0),
        ALPHA("alpha", 1),
        BETA("beta", 2),
        RELEASE("release", 3);

        String label;

        private int code;

        ReleaseStage(String label, int code) {
            this.label = label;
            this.code = code;
        }

        /**
         * Returns the first stage, in declaration order, whose label starts the text; text with no
         * known prefix, such as "rc1", counts as RELEASE.
         */
        static ReleaseStage fromPrefix(String text) {
            for (ReleaseStage stage : values()) {
                if (text.startsWith(stage.label)) {
                    return stage;
                }
            }
            return RELEASE;
        }

        public final int getCode() {
            return code;
        }
    }

    private int major;
    private int minor;
    private int patch;
    private String suffix;
    private ReleaseStage stage;
    private Integer suffixNumber;
    private String raw;

    public Version(String ver) {
        final String[] parts = ver.split("\\.");

        major = parsePart(parts, 0);
        minor = parsePart(parts, 1);
        patch = parsePart(parts, 2);

        // For "beta4" the stage is BETA, the suffix is "4" and suffixNumber is 4; for "rc1" no
        // label matches, so the stage falls back to RELEASE, the whole text becomes the suffix and
        // suffixNumber stays null.
        if (parts.length >= 4) {
            String stageName = parts[3].toLowerCase();
            stage = ReleaseStage.fromPrefix(stageName);
            String
                suffix =
                stageName.toLowerCase().startsWith(stage.label) ? stageName.length() > stage.label.length() ? stageName.substring(
                    stage.label.length()) : "" : stageName;
            this.suffix = suffix;
            try {
                suffixNumber = Integer.parseInt(suffix);
            } catch (NumberFormatException ignore) {
            }
        } else {
            stage = ReleaseStage.RELEASE;
            suffix = "";
        }

        raw = ver;
    }

    private static int parsePart(String[] parts, int index) {
        // A non-numeric part, such as the "x" in "1.x", makes parseInt throw NumberFormatException
        // out of the constructor.
        return index < parts.length ? Integer.parseInt(parts[index]) : 0;
    }

    @Override
    public int compareTo(Version o) {
        int targetCode;
        if ((targetCode = major - o.major) != 0) return targetCode;

        if ((targetCode = minor - o.minor) != 0) return targetCode;

        if ((targetCode = patch - o.patch) != 0) return targetCode;

        // Stage codes rank dev below alpha, alpha below beta and beta below release, so
        // "1.0.0.beta" sorts before "1.0.0".
        if ((targetCode = stage.getCode() - o.stage.getCode()) != 0) return targetCode;

        if (suffixNumber != null && o.suffixNumber != null) {
            return suffixNumber - o.suffixNumber;
        }

        int suffixLength = suffix == null ? 0 : suffix.length();
        int otherSuffixLength = o.suffix == null ? 0 : o.suffix.length();

        // A non-empty suffix sorts before an empty one, so "1.0.0.rc1" comes before "1.0.0", while
        // two non-numeric suffixes compare as strings.
        if (suffixLength > 0) {
            return otherSuffixLength > 0 ? suffix.compareTo(o.suffix) : -1;
        } else {
            return otherSuffixLength > 0 ? 1 : 0;
        }
    }

    public String getRaw() {
        return raw;
    }

    @Override
    public String toString() {
        return getRaw();
    }
}
