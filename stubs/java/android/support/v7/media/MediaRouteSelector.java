// Stand-in for the support library's MediaRouteSelector: the control categories that a route must support.
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector
{
	private final List<String> mControlCategories = new ArrayList<String>();

	public static final class Builder
	{
		private final MediaRouteSelector mSelector = new MediaRouteSelector();

		public Builder addControlCategory(String category) {
			mSelector.mControlCategories.add(category);
			return this;
		}

		public MediaRouteSelector build() {
			return mSelector;
		}
	}
}
