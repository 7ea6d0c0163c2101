package zaltetix.wwe.wallpapers.Activity;

import android.os.Bundle;
import android.view.View;

import com.sackcentury.shinebuttonlib.ShineButton;

import java.util.ArrayList;

import zaltetix.wwe.wallpapers.data.NamedFlag;

/**
 * The viewer of one category, opened from CategoriesActivity at the "position" extra: everything
 * WallPaperViewActivity offers, over CategoriesActivity.categoryWallpapers.
 */
public class CategoriesWallPaperViewActivity extends WallPaperViewActivity {

    @Override
    ArrayList<NamedFlag> pagedList() {
        return CategoriesActivity.categoryWallpapers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a tap on the heart reports a change here, so CategoriesActivity redraws on return.
        favoriteButton.setOnCheckStateChangeListener(new ShineButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View view, boolean checked) {
                CategoriesActivity.needsRefresh = true;
            }
        });
    }
}
