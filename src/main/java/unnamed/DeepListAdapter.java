package unnamed;

import android.content.Context;

/**
 * DiseaseAdapter under the name the home page imports.
 */
public class DeepListAdapter extends DiseaseAdapter {
    public DeepListAdapter(Context context) {
        super(context);
    }
}
