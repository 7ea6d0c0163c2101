/*
 * Gson target for the categories endpoint, mapping the JSON records array to CategoryItem objects.
 */
package zaltetix.wwe.wallpapers.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoriesResponse {

    @Expose
    @SerializedName("records")
    private ArrayList<CategoryItem> records = null;

    public ArrayList<CategoryItem> getRecords() {
        return records;
    }
}
