package hu.alnovio.postgreslock;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}
    public static final class array {
        private array() {}

        public static final int reply_entries = 0x7f030000;
        public static final int reply_values = 0x7f030001;
    }
    public static final class color {
        private color() {}

        public static final int black = 0x7f060021;
        public static final int ic_launcher_background = 0x7f06005e;
        public static final int purple_200 = 0x7f060250;
        public static final int purple_500 = 0x7f060251;
        public static final int purple_700 = 0x7f060252;
        public static final int teal_200 = 0x7f06025f;
        public static final int teal_700 = 0x7f060260;
        public static final int white = 0x7f060263;
    }
    public static final class drawable {
        private drawable() {}

        public static final int ic_launcher_background = 0x7f080084;
        public static final int ic_launcher_foreground = 0x7f080085;
    }
    public static final class id {
        private id() {}

        public static final int buttonMenuBlockedTaskKill = 0x7f090062;
        public static final int buttonMenuSettings = 0x7f090063;
        public static final int recyclerViewLockedList = 0x7f090156;
        public static final int settings = 0x7f090178;
        public static final int textViewblocked_pid = 0x7f0901b6;
        public static final int textViewblocked_statement = 0x7f0901b7;
        public static final int textViewblocked_user = 0x7f0901b8;
        public static final int textViewblocking_datname = 0x7f0901b9;
        public static final int textViewblocking_pid = 0x7f0901ba;
        public static final int textViewblocking_user = 0x7f0901bb;
        public static final int textViewcurrent_statement_in_blocking_process = 0x7f0901bc;
        public static final int textViewfelhasznalo = 0x7f0901bd;
    }
    public static final class layout {
        private layout() {}

        public static final int activity_main = 0x7f0c001c;
        public static final int list_item_lock_lista = 0x7f0c002f;
        public static final int settings_activity = 0x7f0c0079;
    }
    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 0x7f0e0000;
        public static final int ic_launcher_round = 0x7f0e0001;
    }
    public static final class string {
        private string() {}

        public static final int app_name = 0x7f10001c;
        public static final int attachment_summary_off = 0x7f10001e;
        public static final int attachment_summary_on = 0x7f10001f;
        public static final int attachment_title = 0x7f100020;
        public static final int messages_header = 0x7f100050;
        public static final int reply_title = 0x7f100090;
        public static final int signature_title = 0x7f100092;
        public static final int sync_header = 0x7f100095;
        public static final int sync_title = 0x7f100096;
        public static final int title_activity_settings = 0x7f100097;
    }
    public static final class style {
        private style() {}

        public static final int ButtonKill = 0x7f11010e;
        public static final int ButtonMenu = 0x7f11010f;
        public static final int TextViewFelhasznalo = 0x7f110206;
        public static final int TextViewListItem = 0x7f110207;
        public static final int TextViewListItemMegnevezes = 0x7f110208;
        public static final int TextViewListItemStatement = 0x7f110209;
        public static final int TextViewServer = 0x7f11020a;
        public static final int Theme_PostgresLock = 0x7f11026e;
    }
    public static final class xml {
        private xml() {}

        public static final int backup_rules = 0x7f130000;
        public static final int data_extraction_rules = 0x7f130001;
        public static final int root_preferences = 0x7f130002;
    }
}
