/*
 * Loads moody-variant-selection entries from local-config.xml once, in the constructor, and
 * answers which mood image to show for a product and a selected variant. getXmlConfiguration
 * pull-parses the file into MVSConfigItem objects. It keeps a stack of open tags, so only mvs-item
 * elements somewhere under moody-variant-selection become entries. getMoodyVariantSelectionImage
 * then scans the entries by product ID, category and super category and ranks the matches. If the
 * file cannot be opened, mConfig stays null and lookups return the default image name.
 */
package com.quameno.view.makebasket.products;

import android.content.Context;
import android.util.Log;

import com.quameno.application.ApplicationMgr;
import com.quameno.bussinesslayer.BussinessClass;
import com.quameno.bussinesslayer.Product;
import com.quameno.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MoodyVariantSelectionConfig {
    private Context mContext;
    /**
     * Null when the file could not be opened; otherwise entries in document order, possibly only
     * those read before a parse error.
     */
    private ArrayList<MVSConfigItem> mConfig;

    public MoodyVariantSelectionConfig(Context context) {
        mContext = context;
        setup();
    }

    private void setup() {
        mConfig = getXmlConfiguration();
    }

    private void printConfig() {
        if (mConfig == null) {
            Log.v("MVSConfig", "MVS Config is empty");
            return;
        }

        for (MVSConfigItem item : mConfig) {
            Log.v("MVSConfig", "<mvs-item>");
            if (item.getImage() != null) {
                Log.v("MVSConfig", "    image: " + item.getImage());
            }
            if (item.getVariant() != null) {
                Log.v("MVSConfig", "    variant: " + item.getVariant());
            }
            if (item.getCategory() != null) {
                Log.v("MVSConfig", "    category: " + item.getCategory());
            }
            if (item.getProductIDs() != null) {
                Log.v("MVSConfig", "    productIDs:");
                for (String productID : item.getProductIDs()) {
                    Log.v("MVSConfig", "        " + productID);
                }
            }
            Log.v("MVSConfig", "</mvs-item>");
        }
    }

    private ArrayList<MVSConfigItem> getXmlConfiguration() {
        // A null stream ends the load at once, and setup then leaves mConfig null.
        InputStream is = Utils.getConfigFileInputStreem(mContext, ApplicationMgr.getInstance().getGeneralData(), "local-config.xml");
        if (is == null) {
            Log.e("MVS Parser", "Could not open local-config.xml");
            return null;
        }

        ArrayList<MVSConfigItem> configItems = new ArrayList<>();
        // Names of the currently open elements, innermost last.
        ArrayList<String> tagStack = new ArrayList<>();

        try {
            String tagName = "";
            MVSConfigItem mvsConfigItem = null;
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(is, "UTF-8");

            try {
                // Moves past the START_DOCUMENT event; an error is only printed, and the loop
                // starts from whatever event is current.
                xpp.next();
            } catch (XmlPullParserException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            int eventType = xpp.getEventType();

            // Ends at END_DOCUMENT or when a later next() fails.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // document root
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = xpp.getName();
                        tagStack.add(tagName);
                        // stackContains scans the whole stack, so mvs-item may sit at any depth
                        // below moody-variant-selection; a second mvs-item start drops any
                        // unfinished entry.
                        if (stackContains(tagStack, "moody-variant-selection")) {
                            // inside moody-variant-selection
                            if (tagName.equals("mvs-item")) {
                                mvsConfigItem = new MVSConfigItem();
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // The closing name comes from the stack, not the parser, and the size
                        // check keeps a stray end tag from failing on an empty stack.
                        if (tagStack.size() > 0) {
                            tagName = tagStack.get(tagStack.size() - 1);
                            tagStack.remove(tagStack.size() - 1);
                        }
                        // The check runs after the pop, so an mvs-item entry is kept only while
                        // its moody-variant-selection ancestor is still open.
                        if (stackContains(tagStack, "moody-variant-selection")) {
                            // inside moody-variant-selection
                            if (tagName.equals("mvs-item")) {
                                configItems.add(mvsConfigItem);
                                mvsConfigItem = null;
                            }
                        }

                        break;
                    case XmlPullParser.TEXT:
                        // Text is matched to the innermost open tag, so whitespace between child
                        // tags falls under mvs-item and is ignored.
                        if (tagStack.size() > 0) {
                            tagName = tagStack.get(tagStack.size() - 1);
                        }
                        // Values are stored exactly as getText returns them, without trimming;
                        // repeated mvs-productid elements add up, while other repeated fields
                        // overwrite.
                        if (tagName.equals("mvs-image")) {
                            mvsConfigItem.setImage(xpp.getText());
                        } else if (tagName.equals("mvs-category")) {
                            mvsConfigItem.setCategory(xpp.getText());
                        } else if (tagName.equals("mvs-variant")) {
                            mvsConfigItem.setVariant(xpp.getText());
                        } else if (tagName.equals("mvs-productid")) {
                            mvsConfigItem.addProductID(xpp.getText());
                        }
                        break;
                    default:
                        break;
                }

                // A failing next() breaks the loop, and the items collected so far are returned.
                try {
                    xpp.next();
                } catch (XmlPullParserException ex) {
                    ex.printStackTrace();
                    break;
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                    break;
                }
                eventType = xpp.getEventType();

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path once it has been opened, and a close error is
            // ignored.
            try {
                is.close();
            } catch (IOException e) {
            }
        }

        return configItems;
    }

    /**
     * Exact, case-sensitive match against any level of the stack.
     */
    private boolean stackContains(ArrayList<String> stack, String name) {
        for (String itName : stack) {
            if (itName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private String getTagParent(ArrayList<String> stack) {
        if (stack.size() > 1) {
            return stack.get(stack.size() - 2);
        }
        return "";
    }

    /**
     * Returns immediately on a product plus variant match. Otherwise it uses the priority order
     * below, and falls back to the default image when nothing matches, the product is null or
     * local-config.xml could not be opened.
     * Within one level, the last matching entry wins.
     */
    public String getMoodyVariantSelectionImage(Product product, MoodyVariantSelectionConfig config, String variant_selected) {
        // Returns the default name when there is no product or no loaded config.
        if (product == null || mConfig == null) {
            return "moody_variant_default.jpg";
        }
        String category = product.getDisplayCategory();
        // The super category is taken from the display category and matched only on entries whose
        // category differs from the product's own.
        String super_category = BussinessClass.getSuperCategoryName(category);

        String product_default_image = null;
        String category_variant_image = null;
        String super_category_variant_image = null;
        String category_default_image = null;
        String super_category_default_image = null;

        // Removes a leading "variant_" or "globalvariant_", for example "globalvariant_matt"
        // becomes "matt", so an entry may name either form; variant_selected must not be null.
        String stripped_variant_selected = variant_selected.replaceAll("^(global)?variant_", "");

        // Each entry lands in one bucket at most; an entry whose product list is non-empty but
        // lacks this ID is skipped entirely, even when its category matches.
        for (MVSConfigItem item : mConfig) {
            // The ID is compared as its decimal string, so product 42 matches the entry "42" only.
            if ((item.getProductIDs() != null) && item.getProductIDs().contains(Integer.toString(product.getProductId()))) {
                // product match
                if ((item.getVariant() != null) && (!"".equals(item.getVariant()))) {
                    // variant match
                    if (item.getVariant().equalsIgnoreCase(variant_selected) || item.getVariant().equalsIgnoreCase(stripped_variant_selected)) {
                        // since this overrules all other config parts, we can return here
                        return item.getImage();
                    }
                } else {
                    // variant wildcard
                    product_default_image = item.getImage();
                }
            } else if ((item.getProductIDs() == null) || (item.getProductIDs().isEmpty())) {
                // product wildcard
                if ((item.getCategory() != null) && !("".equals(item.getCategory()))
                        && item.getCategory().equalsIgnoreCase(category)) {
                    // category match
                    if ((item.getVariant() != null) && (!"".equals(item.getVariant()))) {
                        // variant match
                        if (item.getVariant().equalsIgnoreCase(variant_selected) || item.getVariant().equalsIgnoreCase(stripped_variant_selected)) {
                            // since a category variant specific config overrules everything besides a product specific config,
                            // we can store it and return after all other conf. items have been checked for product specific configs
                            category_variant_image = item.getImage();
                        }
                    } else {
                        // variant wildcard
                        category_default_image = item.getImage();
                    }
                } else if ((item.getCategory() != null) && !("".equals(item.getCategory()))
                        && !item.getCategory().equalsIgnoreCase(category)
                        && item.getCategory().equalsIgnoreCase(super_category)) {
                    // super_category match (category match was already checked above)
                    if ((item.getVariant() != null) && (!"".equals(item.getVariant()))) {
                        // variant match
                        if (item.getVariant().equalsIgnoreCase(variant_selected) || item.getVariant().equalsIgnoreCase(stripped_variant_selected)) {
                            // since a catgeory variant specific config overrules everything besides a product specific config,
                            // we can store it and return after all other conf. items have been checked for product specific configs
                            super_category_variant_image = item.getImage();
                        }
                    } else {
                        // variant wildcard
                        super_category_default_image = item.getImage();
                    }
                }
            }
        }

        /* priority order. */
        if (product_default_image != null) {
            // Example: an entry for this product with no variant beats a category entry whose
            // variant equals the selection, because the product level is checked first.
            return product_default_image;
        }
        if (category_variant_image != null) {
            return category_variant_image;
        }
        if (super_category_variant_image != null) {
            return super_category_variant_image;
        }
        if (category_default_image != null) {
            return category_default_image;
        }
        if (super_category_default_image != null) {
            return super_category_default_image;
        }

        // Returned when no bucket got an image.
        return "moody_variant_default.jpg";
    }
}
