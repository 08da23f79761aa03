// Stand-in for the support library's MediaRouteSelector. The stand-in router's cast devices support every receiver app.
package android.support.v7.media;

public final class MediaRouteSelector
{
	public static final class Builder
	{
		public Builder addControlCategory(String category) {
			return this;
		}

		public MediaRouteSelector build() {
			return new MediaRouteSelector();
		}
	}
}
