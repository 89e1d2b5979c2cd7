package ru.obtatec.gip;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 0x7f060097;
        public static int splash_background = 0x7f060336;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_notification = 0x7f0800cf;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_foreground = 0x7f0e0001;
        public static int ic_launcher_round = 0x7f0e0002;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f110020;
        public static int nav_today = 0x7f110123;
        public static int nav_tasks = 0x7f110122;
        public static int nav_notes = 0x7f110121;
        public static int nav_chat = 0x7f11011f;
        public static int nav_more = 0x7f110120;
        public static int nav_inbox = 0x7f110124;
        public static int auth_login = 0x7f110026;
        public static int auth_token_title = 0x7f110029;
        public static int auth_token_hint = 0x7f110027;
        public static int auth_biometric_title = 0x7f110024;
        public static int auth_biometric_subtitle = 0x7f110023;
        public static int auth_biometric_cancel = 0x7f110022;
        public static int auth_error_empty = 0x7f110025;
        public static int auth_token_paste = 0x7f110028;
        public static int action_cancel = 0x7f11001b;
        public static int action_save = 0x7f11001e;
        public static int action_delete = 0x7f11001c;
        public static int action_retry = 0x7f11001d;
        public static int error_network = 0x7f11005d;
        public static int error_unauthorized = 0x7f11005f;
        public static int error_server = 0x7f11005e;
        public static int channel_sync_name = 0x7f11003c;
        public static int channel_sync_desc = 0x7f11003b;
        public static int channel_reminders_name = 0x7f11003a;
        public static int channel_reminders_desc = 0x7f110039;
        public static int channel_mail_name = 0x7f110038;
        public static int channel_mail_desc = 0x7f110037;
        public static int splash_tagline = 0x7f110134;
    }

    public static final class style {
        private style() {}
        public static int Theme_GiP = 0x7f120253;
        public static int Theme_GiP_Splash = 0x7f120254;
    }

    public static final class xml {
        private xml() {}
        public static int network_security_config = 0x7f140004;
        public static int backup_rules = 0x7f140000;
        public static int data_extraction_rules = 0x7f140001;
        public static int today_widget_info = 0x7f140005;
        public static int file_provider_paths = 0x7f140002;
    }

    public static final class layout {
        private layout() {}
        public static int widget_preview = 0x7f0c04f8;
    }
}
