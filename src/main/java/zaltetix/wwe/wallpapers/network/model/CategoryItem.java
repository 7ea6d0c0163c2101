/*
 * One category entry filled by Gson, mapping the JSON keys id, categories_name and wp to read-only
 * String fields.
 */
package zaltetix.wwe.wallpapers.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryItem {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("categories_name")
    private String categoryName;
    @Expose
    @SerializedName("wp")
    private String wallpaper;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getWallpaper() {
        return wallpaper;
    }


}
