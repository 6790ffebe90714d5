/*
 * Shows a mood image, a title and a list of variant options, all read from intent extras under the
 * key constants here. A tap returns the option's position as result data and closes the activity.
 * The image extra is expected as a file name, whose part before the first dot is looked up as a
 * drawable resource.
 */
package com.quameno.view.makebasket.products;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.medion.aldiphotonew.R;

public class MoodyVariantSelectionDialog extends AppCompatActivity {

    public static final int MOODY_VARIANT_SELECTION_DIALOG_REQUEST_CODE = 1001;
    /**
     * Keys are prefixed with the package name, for example
     * "com.quameno.view.makebasket.products.MVSDialog.selected_index".
     */
    public static final String MOODY_VARIANT_SELECTION_DIALOG_RESULT_DATA = MoodyVariantSelectionDialog.class.getPackage().getName() + ".MVSDialog.selected_index";
    public static final String MOODY_VARIANT_SELECTION_DIALOG_OPTIONS_DATA = MoodyVariantSelectionDialog.class.getPackage().getName() + ".MVSDialog.options";
    public static final String MOODY_VARIANT_SELECTION_DIALOG_IMAGE = MoodyVariantSelectionDialog.class.getPackage().getName() + ".MVSDialog.image";
    public static final String MOODY_VARIANT_SELECTION_DIALOG_VARIANT_TITLE = MoodyVariantSelectionDialog.class.getPackage().getName() + ".MVSDialog.variant_title";
    private MoodyVariantSelectionConfig mConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moody_variant_selection_dialog);

        Intent intent = getIntent();
        ImageView moodyImageView = (ImageView) findViewById(R.id.moody_variant_selection_dialog_mood_image);
        String mood_image_name = intent.getStringExtra(MOODY_VARIANT_SELECTION_DIALOG_IMAGE);
        // For example "moody_variant_default.jpg" becomes "moody_variant_default"; the image extra
        // is required, because split is called on it directly.
        String resource_name_only = mood_image_name.split("\\.")[0];
        // getIdentifier returns 0 when there is no drawable with that name.
        int moody_resource = getResources().getIdentifier(resource_name_only, "drawable", getPackageName());
        moodyImageView.setImageDrawable(getResources().getDrawable(moody_resource));

        String[] options_array = intent.getStringArrayExtra(MOODY_VARIANT_SELECTION_DIALOG_OPTIONS_DATA);

        TextView title = (TextView) findViewById(R.id.moody_variant_selection_dialog_title);
        title.setText(intent.getStringExtra(MOODY_VARIANT_SELECTION_DIALOG_VARIANT_TITLE));
        ListView listView = (ListView) findViewById(R.id.moody_variant_selection_dialog_listview);
        // Options appear in array order, so the returned position indexes the caller's options
        // array.
        ArrayAdapter<String> variant_array_adapter = new ArrayAdapter<String>(this, R.layout.simple_moody_variant_list_item, options_array);
        listView.setAdapter(variant_array_adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent returnData = new Intent();
                returnData.putExtra(MOODY_VARIANT_SELECTION_DIALOG_RESULT_DATA, position);
                // The result code is 1001, the request-code constant, so callers must compare
                // resultCode against it.
                setResult(MOODY_VARIANT_SELECTION_DIALOG_REQUEST_CODE, returnData);

                finish();
            }
        });
    }
}
