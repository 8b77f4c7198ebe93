package com.zalnotix.reporter;

public final class R {
    public static final class xml {
        public static final int filepaths = 2131886080;

        private xml() {
        }
    }
}
