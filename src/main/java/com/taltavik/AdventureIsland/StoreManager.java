/*
 * Keeps the in-game store catalogue as static state. initItems fills the item table, the
 * product-id maps and the reward arrays. Each StoreItem reads its bought tier from Storage and
 * saves it again on upgrade. Fruit-priced items go from purchaseItem to completePurchase, which
 * checks funds, spends and upgrades. Items built with the equippable flag instead start a platform
 * purchase that records the waiting popup, and onProductPurchased reports back to it later. The
 * price, status and category helpers turn tier state into display text and into indices of the
 * name arrays. reset empties the tables, so initItems must run again before any lookup.
 */
package com.taltavik.AdventureIsland;

import com.taltavik.ads.IapBridge;
import com.taltavik.characterselect.CharacterSelectScreen2;
import com.taltavik.store.popup.PopupScreen;
import com.taltavik.store.popup.PurchasePopup;
import com.taltavik.platform.KeyValueMap;
import com.taltavik.platform.Log;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IapCallBack;

public class StoreManager {

    /**
     * Item table keyed by store id; only initItems fills it and reset empties it.
     */
    private static KeyValueMap<Integer, StoreItem> items = new KeyValueMap<Integer, StoreItem>();
    /**
     * Maps platform product ids to store ids; onProductPurchased uses it to find which item a
     * completed purchase belongs to.
     */
    public static KeyValueMap<String, Integer> itemIdsByProduct = new KeyValueMap<String, Integer>();
    /**
     * Reverse of itemIdsByProduct. The product id is also the Storage key under which getPriceText
     * and getDescription read that product's '@'-separated info string.
     */
    public static KeyValueMap<Integer, String> productsByItemId = new KeyValueMap<Integer, String>();
    /**
     * Popup waiting on a platform purchase; startPlatformPurchase sets it, and nothing clears it
     * after a result arrives.
     */
    public static PopupScreen listener;
    // The item the listening popup asked for: only that product's approval is handed to it.
    private static int listenerItemId;
    /**
     * Indexed by the value getItemStatus returns: 0 can buy, 1 low funds, 2 top tier reached.
     */
    public static final String[] itemStatusNames = {"CAN_BUY", "INSUFFICIENT_FUNDS", "PURCHASED"};
    /**
     * Indexed by getItemCategory: 1 for items flagged oneTime, 0 for other single-tier items, 2
     * for multi-tier ones.
     */
    public static final String[] itemTypeNames = {"ONE_TIME", "CONSUMABLE", "UPGRADABLE"};
    /**
     * Indexed by getCharacterItemStatus: 1 when the item matches the current skin, 2 when it is
     * fully bought, otherwise 0.
     */
    public static final String[] equipStateNames = {"NON_EQUIPPABLE", "EQUIPPED", "READY_TO_EQUIP"};

    public static void initItems(){
        //Store items---------------------------------------------------------------
        items.put(0, new StoreItem(0, false,0));
        // Item 0 has a single tier priced 0. Once a purchase succeeds its saved tier is 0, so
        // later inits get status -1 and change nothing. The item must be put first because
        // purchaseItem looks it up.
        purchaseItem(0,null);

        // Character prices depend on gameplay mode; in that mode getNextPrice also divides by
        // Constants.priceDivisor.
        if(GameMain.inGameplay){
            items.put(1, new StoreItem(1, false,1000));
            items.put(3, new StoreItem(3, false,2000));
            items.put(2, new StoreItem(2, false,2500));
            items.put(33, new StoreItem(33, false,1000));
        }else{
            items.put(1, new StoreItem(1, false,3000));
            items.put(3, new StoreItem(3, false,2000));
            items.put(2, new StoreItem(2, false,5000));
            items.put(33, new StoreItem(33, false,3000));
        }


        // One price per tier; item 4 has ten tiers, so it can be upgraded ten times before
        // getNextPrice returns -1.
        items.put(4, new StoreItem(4, false, 200, 400, 600, 700, 1200, 1500, 2000, 2500, 3500, 5000));
        items.put(6, new StoreItem(6, false, 300, 600, 1000, 1500, 2000));
        items.put(7, new StoreItem(7, false, 200, 500, 1200, 2500, 5000));
        items.put(9, new StoreItem(9, false, 2500));
        items.put(10, new StoreItem(10, false, 300, 800, 1500, 2000, 5000));
        items.put(11, new StoreItem(11, false, 4000));
        items.put(12, new StoreItem(12, false, 8000));
        items.put(34, new StoreItem(34, false, 5000));
        items.put(35, new StoreItem(35, false, 5000));
        items.put(36, new StoreItem(36, false, 1000));
        // Items flagged true never advance a tier because upgradeTier skips them, so they can be
        // bought again and again at their first price.
        items.put(37, new StoreItem(37, true, 200));
        items.put(38, new StoreItem(38, true, 550));
        items.put(39, new StoreItem(39, true, 800));

        items.put(16, new StoreItem(16, false, 5000));
        items.put(25, new StoreItem(25, false, 10000));

        items.put(17,new StoreItem(17,true,100));
        items.put(18,new StoreItem(18,true,175));
        items.put(19,new StoreItem(19,true,400));
        items.put(20,new StoreItem(20,true,50));

        // The four-argument constructor sets the equippable flag, which makes purchaseItem start a
        // platform purchase instead of spending fruits.
        items.put(201,new StoreItem(201,false,true,0));

        // When ads are already off, the single-tier remove_ads item is moved to tier 0 and saved,
        // so getPriceText shows it as maxed with "-1".
        if(GameMain.adFree){
            items.get(201).upgradeTier();
        }

        items.put(202, new StoreItem(202,true,true,0));
        items.put(203, new StoreItem(203,true,true,0));
        items.put(204, new StoreItem(204,true,true,0));
        items.put(205, new StoreItem(205,true,true,0));
        items.put(210,new StoreItem(210,true,true,0));
        items.put(211,new StoreItem(211,true,true,0));
        items.put(212,new StoreItem(212,true,true,0));
        items.put(213,new StoreItem(213,true,true,0));
        items.put(207,new StoreItem(207,true,true,0));
        items.put(208,new StoreItem(208,true,true,0));
        items.put(209,new StoreItem(209,true,true,0));
        // 206 is built non-equippable, so it is settled with fruits; getPriceText shows it as
        // "Free".
        items.put(206,new StoreItem(206,true,false,0));

        items.put(40,new StoreItem(40,false,true,0));
        items.put(41,new StoreItem(41,false,true,0));
        //Store items---------------------------------------------------------------

        //Store item ids-------------------------------------------------------------
        itemIdsByProduct.put("combo_pack_1", 207);
        // startPlatformPurchase must request these same product strings, or the reply cannot be
        // mapped back to its item.
        itemIdsByProduct.put("combo_pack_2", 208);
        itemIdsByProduct.put("combo_pack_3", 209);
        itemIdsByProduct.put("fruit_pack_1", 202);
        itemIdsByProduct.put("fruit_pack_2", 203);
        itemIdsByProduct.put("fruit_pack_3", 204);
        itemIdsByProduct.put("fruit_pack_4", 205);
        itemIdsByProduct.put("fruit_pack_5", 210);
        itemIdsByProduct.put("fruit_pack_6", 211);
        itemIdsByProduct.put("fruit_pack_7", 212);
        itemIdsByProduct.put("fruit_pack_8", 213);
        itemIdsByProduct.put("remove_ads", 201);
        //Store item ids-------------------------------------------------------------

        //Product ids----------------------------------------------------------------

        productsByItemId.put(207,"combo_pack_1");
        productsByItemId.put(208, "combo_pack_2");
        productsByItemId.put(209, "combo_pack_3");
        productsByItemId.put(202,"fruit_pack_1");
        productsByItemId.put(203,"fruit_pack_2");
        productsByItemId.put(204,"fruit_pack_3");
        productsByItemId.put(205,"fruit_pack_4");
        productsByItemId.put(210,"fruit_pack_5");
        productsByItemId.put(204, "fruit_pack_3");
        productsByItemId.put(205, "fruit_pack_4");
        productsByItemId.put(210, "fruit_pack_5");
        productsByItemId.put(211, "fruit_pack_6");
        productsByItemId.put(212,"fruit_pack_7");
        productsByItemId.put(213,"fruit_pack_8");
        productsByItemId.put(201,"remove_ads");

        //Product ids----------------------------------------------------------------

        if(StoreManager.getCurrentLevel(25) == 0){
            StoreItem.priceMultiplier = 0.5f;
        }

        if(!GameMain.inGameplay) {
            formatPrice("Fruit Pack Small (Jungle Adventures 2)@fruit_pack_1@desc@\u20b9\u00a060.00@INR");
        }

        // Rewards are registered from the current arrays, which reset replaces.
        ItemRewards.registerRewards();

    }

    // Combo pack contents follow their store descriptions (GameMain.registerIapProducts).
    public static class ItemRewards{
        /**
         * These arrays are shared by reference with rewardsByItem, so changing one in place
         * changes what that pack yields until reset.
         */
        public static int[] defaultRewards = {2000, 3, 11};
        public static int[] fruitRewards = {12000, 1, 33, 12, 11, 39, 39};
        public static int[] comboRewards = {45000, 2, 33, 1, 3, 12, 11, 35, 34, 36, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39};

        /**
         * Maps the combo-pack store ids 207 to 209 to the arrays above; it stays empty until
         * registerRewards runs.
         */
        public static KeyValueMap<Integer, int[]> rewardsByItem = new KeyValueMap<Integer, int[]>();
        public static void registerRewards(){
            rewardsByItem.put(207, defaultRewards);
            rewardsByItem.put(208, fruitRewards);
            rewardsByItem.put(209, comboRewards);
        }

    }

    public static class StoreItem{
        private int[] priceTiers;
        /**
         * -1 when nothing is saved, meaning nothing has been bought; upgradeTier clamps it at
         * tierCount.
         */
        private int currentTier;    //max = tierCount
        private int tierCount;
        public boolean oneTime;
        private boolean equippable = false;
        public int itemId;
        /**
         * Static, so it scales the next price of every item at once.
         */
        public static float priceMultiplier = 1;

        /**
         * Reads the saved tier from Storage under "STORE_ITEM_<id>", so progress carries over
         * between runs. tierCount is the number of prices given.
         */
        public StoreItem(int itemId, boolean oneTime, int... tierprices){
            this.itemId = itemId;
            this.priceTiers = tierprices;
            String data = Storage.get("STORE_ITEM_" + itemId);
            if(data == null)
                currentTier = -1;
            else
                currentTier = Integer.parseInt(data);
            tierCount = tierprices.length;
            this.oneTime = oneTime;
        }

        public StoreItem(int itemId, boolean oneTime, boolean equippable, int... tierprices){
            this(itemId, oneTime, tierprices);
            this.equippable = equippable;
        }

        /**
         * Prices the tier after currentTier. With tiers {300,600,1000,1500,2000}: currentTier -1
         * gives 300, and at currentTier 4, 5 >= 5 gives -1.
         */
        public int getNextPrice(){
            if(currentTier + 1 >= tierCount)          //max tier reached
                return -1;
            if(GameMain.inGameplay)
                return (int) (priceTiers[currentTier + 1] * priceMultiplier) / Constants.priceDivisor ;
            else
                return (int)(priceTiers[currentTier + 1] * priceMultiplier);
        }

        /**
         * Only items not flagged oneTime advance. The new tier is saved at once so the constructor
         * restores it next time.
         */
        public void upgradeTier(){
            if(!oneTime){
                currentTier++;
                if(currentTier >= tierCount)
                    currentTier = tierCount;
                Storage.save("STORE_ITEM_" + itemId, "" + currentTier);
            }
        }

        public int getCurrentTier(){
            return currentTier;
        }

        public int getMaxTier(){
            return tierCount;
        }

    }

    /**
     * Items with the equippable flag start a platform purchase; all others are settled at once
     * against the fruit balance.
     */
    public static void purchaseItem(int id, PopupScreen l){
        if(items.get(id).equippable){
            startPlatformPurchase(id,l);
        }else{
            completePurchase(id,l);
        }
    }

    public static StoreItem getItem(int id){
        return items.get(id);
    }

    public static void completePurchase(int id, PopupScreen l){
        Log.print("Purchasing  item id = " + id);
        int status = getPurchaseStatus(id);
        StoreItem o = items.get(id);
        if(status == 1){
            if(GameMain.soundEnabled && CharacterSelectScreen2.oneUpSound != null) CharacterSelectScreen2.oneUpSound.play();                  //Play purchase sound
            // The price is read before upgradeTier runs. Upgrading first would charge the
            // following tier's price, or -1 at the top tier.
            PlayerData.spendFruits(o.getNextPrice());
            o.upgradeTier();
        }
        // The popup gets the raw status (1, -1 or -2) even when nothing was bought.
        if(l != null)         l.onPurchaseResult(status);
    }

    public static void startPlatformPurchase(int id, PopupScreen l){
        // The listener and id are saved before the request, because the result arrives later
        // through onProductPurchased. That method hands approval only to this popup for this id.
        // Ids without a case below only record the listener.
        listener = l;
        listenerItemId = id;
        switch(id){
            case 201:
                Log.print("in remove Ads", (short) 1);
                PlatformService.purchaseProduct("remove_ads", "");
                break;
            case 202:
                PlatformService.purchaseProduct("fruit_pack_1", "");
                break;
            case 203:
                PlatformService.purchaseProduct("fruit_pack_2", "");
                break;
            case 204:
                PlatformService.purchaseProduct("fruit_pack_3", "");
                break;
            case 205:
                PlatformService.purchaseProduct("fruit_pack_4", "");
                break;
            case 207:
                PlatformService.purchaseProduct("combo_pack_1", "");
                break;
            case 208:
                PlatformService.purchaseProduct("combo_pack_2", "");
                break;
            case 209:
                PlatformService.purchaseProduct("combo_pack_3", "");
                break;
            case 210:
                PlatformService.purchaseProduct("fruit_pack_5", "");
                break;
            case 211:
                PlatformService.purchaseProduct("fruit_pack_6", "");
                break;
            case 212:
                PlatformService.purchaseProduct("fruit_pack_7", "");
                break;
            case 213:
                PlatformService.purchaseProduct("fruit_pack_8", "");
                break;

            default:
                break;
        }
    }

    //-1 = max reached, -2 = insufficient funds, 1 = can purchase
    public static int getPurchaseStatus(int id){

        // A negative next price means no tier is left. This is checked before funds, so a maxed
        // item reports -1 whatever the balance.
        int price = items.get(id).getNextPrice();
        if(price < 0)   //Max level
            return -1;
        if(!PlayerData.hasFruits(price))
            return -2;
        return 1;
    }

    /**
     * The amount is added before the HUD update. A HUD failure is only logged, so the fruit change
     * still stands.
     */
    public static void refreshHud(int amount){
        PlayerData.addFruits(amount);
        try {
            Hud.updateFruitCount(PlayerData.getFruitCount());
        }catch (Exception e) {
            Log.print("Error While updating HUD");
        }
    }

    /**
     * Returns -1 if the item was never bought, otherwise the saved tier index.
     */
    public static int getCurrentLevel(int id){
        return items.get(id).getCurrentTier();
    }

    /**
     * For equippable items the text is "-1" when maxed, "Free" after game over, "" if no product
     * info is stored, and otherwise the formatted platform price. Other items show "Free" for 206,
     * else the next fruit price as a number.
     */
    public static String getPriceText(int id){
        Object o = items.get(id);
        if(((StoreItem)o).equippable){
            StoreItem ui = StoreManager.getItem(id);
            if(ui.getCurrentTier()+1 >= ui.getMaxTier())		//Check if max tier has been reached
            {
                return "-1";
            }
            if(GameMain.gameOver){
                return "Free";
            }
            // Product info is read from Storage under the product id, so it exists only once
            // something has stored it.
            String temp = Storage.get(productsByItemId.get(id));
            if(temp == null)
                return "";
            return formatPrice(temp);
        }else{
            if(id == 206)
                return "Free";
            return ((StoreItem)o).getNextPrice() + "";
        }
    }

    // Builds " <amount> <currency>" from the '@'-separated product info string
    private static String formatPrice(String pro) {
        // Info layout, as in the sample string in initItems: name@product id@description@display
        // price@currency code; fields 3 and 4 are used here.
        String info[] = pro.split("@");
        String d = info[3];
        String c = info[4];

        int value = 0;
        int l = d.length();
        // Skips any leading currency symbol up to the first digit; if there is no digit, value
        // stays 0 and the whole field is kept. Example: "$1.50" with "USD" gives "1.50", then "
        // 1.5 USD".
        for(int i = 0; i < d.length(); i++){
            char x = d.charAt(i);
            if(Character.isDigit(x)){   //Number found
                value = i;
                break;
            }
        }
        String val = d.substring(value, l);

        val = trimTrailingZeros(val);

        val = val + " " + c;
        String fp = " " + val;

        return fp;
    }

    /**
     * Drops zeros after the decimal point, and the point itself if only zeros follow: "1.50"
     * becomes "1.5" and "60.00" becomes "60". A string with no "." is returned unchanged.
     */
    private static String trimTrailingZeros(String val) {
        int index = val.indexOf(".");
        if (index < 0)
            return val;
        int j = index;
        // Scans back from the end to the last non-zero digit after the point. j starts at the
        // point, so an all-zero fraction is cut off together with it.
        for (int i = val.length()-1; i > index ; i--) {
            if(val.charAt(i) != '0') {
                j = i+1;
                break;
            }
        }
        return val.substring(0, j);
    }

    //-----------------------------------------------------

    public static String getDescription(int id){

        // Field 2 of the stored info string is the description; "" is returned when nothing is
        // stored for the product.
        String pro = productsByItemId.get(id);

        pro = Storage.get(pro);

        if(pro == null)
            return "";

        String info[] = pro.split("@");

        return info[2];
    }

    public static boolean isEquippable(int id){
        return false;
    }

    public static int getItemStatus(int id){
        // Turns the purchase status into an itemStatusNames index.
        int status = getPurchaseStatus(id);
        if(status == -2)    //Low funds
            return 1;
        if(status == -1)    //Max level reached
            return 2;
        return 0;          //Can purchase
    }

    public static int getItemCategory(int id){        //One-time/ Consumable/ upgradable
        Object o = items.get(id);
        // Checked before the tier count, so a oneTime item reports 1 even with a single tier.
        if(((StoreItem)o).oneTime)
            return 1;
        if(((StoreItem)o).getMaxTier() == 1)
            return 0;

        return 2;
    }

    public static int getCharacterItemStatus(int id){
        int status = 0;
        // Only the character ids 0, 1, 2, 3 and 33 are rated; any other id returns 0.
        if(id == 0 || id == 1 || id == 3 || id == 2 || id == 33){
            switch (PlayerData.getSkin()){
                case CLASSIC:
                    if(id == 0)
                        status = 1;
                    break;
                case GIRL:
                    if(id == 1)
                        status = 1;
                    break;
                case SANTA:
                    if(id == 33)
                        status = 1;
                    break;
                case ROBO:
                    if(id == 2)
                        status = 1;
                    break;
                case BLADE:
                    if(id == 3)
                        status = 1;
                    break;
                default:
                    break;
            }
            // A character not in use shows 2 once its single tier is bought.
            if(status != 1){
                if(getPurchaseStatus(id) == -1)
                    status = 2;
            }
        }
        return status;
    }

    public static void reset(){
        // Lookups find nothing after this until initItems runs again; priceMultiplier and
        // listenerItemId keep their values.
        items = new KeyValueMap<Integer, StoreItem>();     //Empty list
        itemIdsByProduct = new KeyValueMap<String, Integer>();
        productsByItemId = new KeyValueMap<Integer, String>();
        listener = null;
        // Fresh arrays replace any that were changed in place, since registerRewards stores these
        // references.
        ItemRewards.defaultRewards = new int[]{2000, 3, 11};
        ItemRewards.fruitRewards = new int[]{12000, 1, 33, 12, 11, 39, 39};
        ItemRewards.comboRewards = new int[]{45000, 2, 33, 1, 3, 12, 11, 35, 34, 36, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39};
        ItemRewards.rewardsByItem = new KeyValueMap<Integer, int[]>();
    }

    public static void onProductPurchased(String productId, IapCallBack cb) {        //Listener for itemPurchased

        // Turns the product id back into its store id; the product must be one mapped in
        // initItems.
        int id = itemIdsByProduct.get(productId);
        Log.print("productId " + productId + " " +id);
        // Success goes only to the popup that started this same item's purchase; otherwise the
        // purchase popup animation for that id is set instead.
        if(listener != null && listenerItemId == id) {
            listener.onPurchaseResult(1);
        }else {
            PurchasePopup.setAnimation(id, false);
        }
        Log.print("Success for " + productId);
        // remove_ads never requests a purchase code; other products request one only when a
        // callback is given.
        if (!productId.equalsIgnoreCase("remove_ads")) {
            if(cb != null)
                IapBridge.getPurchaseCode(cb);
        }
    }
}
