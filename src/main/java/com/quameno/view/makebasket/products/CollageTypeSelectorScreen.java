/*
 * Shows three collage layout choices as a grid on tablets or as a horizontal carousel on phones. A
 * tap goes on only when the camera permission check passes, and then starts ProductScreen with
 * this activity's intent extras. For the black and white auto collage choices it also passes the
 * type as an extra and writes a background color into the shared current product before starting.
 * onCreate must run initViews and initData before either add method and before addListeners,
 * because those read the views and the item list that the first two set.
 */
package com.quameno.view.makebasket.products;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.quameno.application.ApplicationMgr;
import com.quameno.application.NLActivity;
import com.quameno.application.PermissionHelper;
import com.quameno.bussinesslayer.Product;
import com.quameno.util.NLHorizontalScrollView;
import com.quameno.util.NLSelectorItem;
import com.quameno.util.Utils;
import com.quameno.view.menu.ShipmentRegularitiesScreen;
import com.medion.aldiphotonew.R;

import java.util.ArrayList;

public class CollageTypeSelectorScreen extends NLActivity
{

    /**
     * These type codes are stored in NLSelectorItem.type and compared in both click handlers, and
     * only BLACK (18) and WHITE (17) are also sent as the intentAutoCollageBackgroundColor extra.
     */
    public static final int COLLAGE_TYPE_WHITE = 17;
    public static final int COLLAGE_TYPE_BLACK = 18;
    public static final int COLLAGE_TYPE_FREE = 19;
    public static boolean down=false;

    private GridView mGridView;
    private NLHorizontalScrollView mHorizontalScrollView;
    private Context mContext;
    private Button mBackButton;

    /**
     * Built by initData; a list index is the position or tag value that the click handlers use to
     * pick the item.
     */
    private ArrayList<NLSelectorItem> mNLSelectorItems;
    private static final String PAGEOVERVIEW_MODE = "pageOverviewMode";

    public static final int PRODUCTDETAIL_DIALOG_ID = 65809;
    /**
     * Evaluates to 4096 + 17 = 4113.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = (1 << 12) + 17;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The locale is set before initViews and initData call getString, so the title and item
        // texts load after it.
        Utils.setLocale(this);
        setContentView(R.layout.collage_type_selector_screen);
        mContext = this;
        super.onCreate(savedInstanceState);

        getIntent();
        // initViews has to come first, because the add methods dereference mGridView or
        // mHorizontalScrollView, and initData fills the list that both of them read.
        initViews();
        initData();

        // tablets show a grid, phones a horizontal carousel
        if(Utils.isTablet(this))
            addItemsToGridView();
        else
            addItemsToHorizontalList();
        // Runs after initViews, which assigns mBackButton.
        addListeners();
    }

    public void addListeners()
    {
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    public void addItemsToHorizontalList()
    {
        // Inflated item views are added to this inner container rather than to the scroll view
        // itself.
        ViewGroup mainContainer = (ViewGroup) mHorizontalScrollView.findViewById(R.id.hs_container);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                PermissionHelper permissionHelper = new PermissionHelper(CollageTypeSelectorScreen.this);
                // When the check returns false the tap does nothing here.
                boolean permGranted =  permissionHelper.checkCameraPermission();

                if(permGranted) {
                    // The view's tag must be a String holding an integer index into
                    // mNLSelectorItems, otherwise the cast or parse throws.
                    int id = Integer.parseInt((String) v.getTag());
                    NLSelectorItem item = mNLSelectorItems.get(id);
                    Intent intent = new Intent(mContext, ProductScreen.class);
                    intent.putExtras(getIntent().getExtras());

                    // Free layout (19) skips this block, so ProductScreen gets only the forwarded
                    // extras.
                    if (item.type == COLLAGE_TYPE_BLACK || item.type == COLLAGE_TYPE_WHITE) {
                        intent.putExtra("intentAutoCollageBackgroundColor", item.type);
                        // This changes the shared current product in place and stores it back,
                        // using "#FFFFFF" for white and "#000000" for black.
                        Product currentProduct = ApplicationMgr.getInstance().getCurrentProduct();

                        if (item.type == COLLAGE_TYPE_WHITE) {
                            currentProduct.setmBackgroundColor("#FFFFFF");
                        } else {
                            currentProduct.setmBackgroundColor("#000000");
                        }
                        ApplicationMgr.getInstance().setCurrentProduct(currentProduct);
                    }

                    startActivity(intent);
                }
            }
        };

        mHorizontalScrollView.setItems(mNLSelectorItems, R.layout.carousel_collage_type_listview_item, mainContainer, clickListener);
    }

    public void addItemsToGridView()
    {

        // Orientation is read once per creation and handed to the adapter.
        boolean is_landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        CollageTypeSelectorGridViewAdapter gvAdapter = new CollageTypeSelectorGridViewAdapter(this, R.layout.carousel_collage_type_listview_item, mNLSelectorItems, is_landscape);
        mGridView.setAdapter(gvAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {

            PermissionHelper permissionHelper = new PermissionHelper(CollageTypeSelectorScreen.this);
            boolean permGranted =  permissionHelper.checkCameraPermission();

            if(permGranted) {

                // The adapter is built on the same list, so the grid position indexes
                // mNLSelectorItems directly.
                NLSelectorItem item = mNLSelectorItems.get(position);
                Intent intent = new Intent(mContext, ProductScreen.class);
                intent.putExtras(getIntent().getExtras());

                // Same logic as the carousel handler, so a change here needs the same change
                // there.
                if (item.type == COLLAGE_TYPE_BLACK || item.type == COLLAGE_TYPE_WHITE) {
                    intent.putExtra("intentAutoCollageBackgroundColor", item.type);
                    Product currentProduct = ApplicationMgr.getInstance().getCurrentProduct();

                    if (item.type == COLLAGE_TYPE_WHITE) {
                        currentProduct.setmBackgroundColor("#FFFFFF");
                    } else {
                        currentProduct.setmBackgroundColor("#000000");
                    }
                    ApplicationMgr.getInstance().setCurrentProduct(currentProduct);
                }
                startActivity(intent);
            }
            }
        });
    }

    /**
     * Only one of the two containers is assigned and the other stays null, so only the matching
     * add method may run.
     */
    public void initViews() {
        if (Utils.isTablet(this)) {
            mGridView = (GridView) findViewById(R.id.collage_type_gv);
        } else {
            mHorizontalScrollView = (NLHorizontalScrollView) findViewById(R.id.collage_type_hs);
        }
        mBackButton = (Button) findViewById(R.id.collage_type_backbutton);

         //set title text
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(getString(R.string.select_layout));

        TextView starNote = (TextView) findViewById(R.id.collage_type_star_note);
        // Tapping the star note opens ShipmentRegularitiesScreen through shipmentClickListener.
        starNote.setOnClickListener(shipmentClickListener);
        starNote.setTextColor(getResources().getColor(R.color.collage_type_link_text_color));
    }

    /**
     * The insertion order black, white, free sets positions 0, 1 and 2, which the click handlers
     * rely on.
     */
    public void initData()
    {
        mNLSelectorItems = new ArrayList<NLSelectorItem>();
        mNLSelectorItems.add(new NLSelectorItem(getString(R.string.autocollage_black_name),
                                                getString(R.string.autocallage_black_desc),
                                                R.drawable.layout_picker_auto_collage_black_bkg,
                                                COLLAGE_TYPE_BLACK));

        mNLSelectorItems.add(new NLSelectorItem(getString(R.string.autocollage_white_name),
                                                getString(R.string.autocallage_white_desc),
                                                R.drawable.layout_picker_auto_collage_white_bkg,
                                                COLLAGE_TYPE_WHITE));

        mNLSelectorItems.add(new NLSelectorItem(getString(R.string.freelayout_name),
                                                getString(R.string.freelayout_desc),
                                                R.drawable.layout_picker_free_layout,
                                                COLLAGE_TYPE_FREE));

    }

    /**
     * A field initializer, so it already exists before onCreate when initViews attaches it.
     */
    private View.OnClickListener shipmentClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            startActivity(new Intent(getApplicationContext(), ShipmentRegularitiesScreen.class));
        }
    };
}
