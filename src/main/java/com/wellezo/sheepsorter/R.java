package com.wellezo.sheepsorter;

public final class R {
	public static final class attr {
	}
	public static final class string {
		public static final int app_name=0x7f040000;
		public static final int back=0x7f040001;
		public static final int restart=0x7f040002;
		public static final int exit=0x7f040003;
		public static final int high_score=0x7f040004;
		public static final int download=0x7f040005;
		public static final int level=0x7f040006;
		public static final int score=0x7f040007;
		public static final int wrongs=0x7f040008;
		public static final int no_internet=0x7f040009;
	}
	public static final class id {
		public static final int textView1=0x7f050000;
		public static final int editTextName=0x7f050001;
	}
	public static final class layout {
		public static final int user_input=0x7f030000;
	}
	public static final class drawable {
		public static final int icon=0x7f020000;
	}
}
