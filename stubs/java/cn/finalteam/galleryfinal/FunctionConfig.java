// Stand-in for GalleryFinal (not served): the options of one camera/gallery/crop request.
package cn.finalteam.galleryfinal;

public class FunctionConfig {
	private final boolean enableCamera;
	private final boolean enableRotate;
	private final int cropWidth;
	private final int cropHeight;

	private FunctionConfig(Builder builder) {
		enableCamera = builder.enableCamera;
		enableRotate = builder.enableRotate;
		cropWidth = builder.cropWidth;
		cropHeight = builder.cropHeight;
	}

	/** Width in pixels of a cropped picture, 0 when not set. */
	public int getCropWidth() {
		return cropWidth;
	}

	/** Height in pixels of a cropped picture, 0 when not set. */
	public int getCropHeight() {
		return cropHeight;
	}

	public static class Builder {
		private boolean enableCamera;
		private boolean enableRotate;
		private int cropWidth;
		private int cropHeight;

		/** Offer the camera in the gallery screen. */
		public Builder setEnableCamera(boolean enableCamera) {
			this.enableCamera = enableCamera;
			return this;
		}

		/** Offer rotation in the edit screen. */
		public Builder setEnableRotate(boolean enableRotate) {
			this.enableRotate = enableRotate;
			return this;
		}

		/** Width in pixels of a cropped picture. */
		public Builder setCropWidth(int cropWidth) {
			this.cropWidth = cropWidth;
			return this;
		}

		/** Height in pixels of a cropped picture. */
		public Builder setCropHeight(int cropHeight) {
			this.cropHeight = cropHeight;
			return this;
		}

		public FunctionConfig build() {
			return new FunctionConfig(this);
		}
	}
}
