package com.download.library;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }

        public static final int download_files_public = 0x7f120002;
    }

    public static final class string {
        private string() {
        }

        public static final int download_click_open = 0x7f0f00b8;

        public static final int download_coming_soon_download = 0x7f0f00b9;

        public static final int download_current_downloaded_length = 0x7f0f00ba;

        public static final int download_current_downloading_progress = 0x7f0f00bb;

        public static final int download_download_fail = 0x7f0f00bc;

        public static final int download_file_download = 0x7f0f00bd;

        public static final int download_paused = 0x7f0f00be;

        public static final int download_tips = 0x7f0f00bf;

        public static final int download_trickter = 0x7f0f00c0;
    }
}
