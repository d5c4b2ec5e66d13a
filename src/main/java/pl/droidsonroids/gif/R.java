package pl.droidsonroids.gif;

public final class R {
    public static final class attr {
        private attr() {
        }

        public static final int freezesAnimation = 0x7F02008D;
        public static final int gifSource = 0x7F02008F;
        public static final int isOpaque = 0x7F02009D;
        public static final int loopCount = 0x7F0200BA;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] GifTextureView = {0x7F02008F, 0x7F02009D};
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifView = {0x7F02008D, 0x7F0200BA};
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;
    }
}
