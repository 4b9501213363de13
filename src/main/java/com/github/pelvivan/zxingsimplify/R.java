package com.github.pelvivan.zxingsimplify;

public final class R {
	private R() {}

	public static final class drawable {
		private drawable() {}

		public static final int ic_arrow_left_white = 2131230952;
		public static final int ic_scan_album = 2131230964;
		public static final int ic_scan_black = 2131230965;
		public static final int ic_scan_bottom_left = 2131230966;
		public static final int ic_scan_bottom_right = 2131230967;
		public static final int ic_scan_green = 2131230968;
		public static final int ic_scan_light = 2131230969;
		public static final int ic_scan_light_off = 2131230970;
		public static final int ic_scan_line = 2131230971;
		public static final int ic_scan_top_left = 2131230972;
		public static final int ic_scan_top_right = 2131230973;
		public static final int ic_scan_white = 2131230974;
		public static final int selector_scan_light = 2131231146;
		public static final int shape_circle_black = 2131231152;
	}

	public static final class id {
		private id() {}

		public static final int capture_container = 2131296335;
		public static final int capture_crop_view = 2131296336;
		public static final int capture_preview = 2131296338;
		public static final int click_remove = 2131296352;
		public static final int decode = 2131296365;
		public static final int decode_failed = 2131296366;
		public static final int decode_succeeded = 2131296367;
		public static final int drag_handle = 2131296377;
		public static final int drag_item_image = 2131296378;
		public static final int iv_album = 2131296489;
		public static final int iv_back = 2131296490;
		public static final int iv_shadow_left = 2131296501;
		public static final int iv_shadow_right = 2131296502;
		public static final int iv_shadow_top = 2131296503;
		public static final int launch_product_query = 2131296509;
		public static final int ll_album = 2131296556;
		public static final int ll_light = 2131296576;
		public static final int ll_shadow_bottom = 2131296586;
		public static final int quit = 2131296642;
		public static final int restart_preview = 2131296648;
		public static final int return_scan_result = 2131296651;
		public static final int scan_line = 2131296672;
		public static final int tb_light = 2131296720;
		public static final int tv_light = 2131296822;
	}

	public static final class layout {
		private layout() {}

		public static final int activity_capture = 2131427356;
	}

	public static final class raw {
		private raw() {}

		public static final int beep = 2131558400;
	}

	public static final class string {
		private string() {}

		public static final int app_name = 2131623972;
	}
}
