package me.dm7.barcodescanner.core;

public final class R {
	private R() {}
	public static final class color {
		public static final int viewfinder_border;
		public static final int viewfinder_laser;
		public static final int viewfinder_mask;

		static {
			viewfinder_border = 0x7f05009e;
			viewfinder_laser = 0x7f05009f;
			viewfinder_mask = 0x7f0500a0;
		}

		private color() {}
	}

	public static final class id {
		public static final int camera_preview = 0x7f08005c;
		public static final int view_finder_view = 0x7f08014a;
		private id() {}
	}

	public static final class integer {
		public static final int viewfinder_border_length;
		public static final int viewfinder_border_width;

		static {
			viewfinder_border_length = 0x7f090010;
			viewfinder_border_width = 0x7f090011;
		}

		private integer() {}
	}

	public static final class layout {
		public static final int merge_camera_preview_view_finder = 0x7f0b0030;
		private layout() {}
	}

}
