/*
 * Supplies the 11 theme preview pages to ThemeActivity's pager. Each page inflates a preview
 * layout, adds it to the pager and shows the BitmapCache bitmap for its position. The page view
 * itself is the key object, so isViewFromObject compares by identity and destroyItem removes that
 * same view.
 */
package nws.picture.gesture.password.pattern.screen.app.lock.free.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import nws.picture.gesture.password.pattern.screen.app.lock.free.R;
import nws.picture.gesture.password.pattern.screen.app.lock.free.theme.BitmapCache;

class ThemePagerAdapter extends PagerAdapter {
    private Context context;
    final ThemeActivity activity;
    public ThemePagerAdapter(ThemeActivity activity, Context c) {
        this.activity = activity;
        this.context = c;
    }

    @Override
    public int getCount() {
        // The count is fixed. Each position from 0 to 10 also serves as the background id that
        // ThemeActivity stores.
        return 11;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.preview_theme_list_item, null);
        ((ViewPager) container).addView(view, 0);

        ImageView themePreviewView = (ImageView) view.findViewById(R.id.theme_preview);
        // The preview bitmap is keyed by the page position.
        themePreviewView.setImageBitmap(BitmapCache.getInstance(context).get(position));

        return view;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

}
