package com.norrorel.commutealarm;

public final class R {
    private R() {
    }

    public static final class color {
        public static int ic_launcher_background = 2131034180;

        private color() {
        }
    }

    public static final class drawable {
        public static int android12splash = 2131165265;
        public static int background = 2131165266;
        public static int ic_launcher_foreground = 2131165303;
        public static int ic_launcher_monochrome = 2131165304;
        public static int ic_stat_notify = 2131165305;
        public static int launch_background = 2131165306;
        public static int splash = 2131165321;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int alarm = 2131558400;

        private raw() {
        }
    }

    public static final class style {
        public static int LaunchTheme = 2131689634;
        public static int NormalTheme = 2131689635;

        private style() {
        }
    }
}
