/*
 * Builds the store's fruit-pack page by passing FruitPackScreen twelve numeric ids, twelve titles
 * listed in the same order, and the banana image. Everything else, including drawing and buying,
 * comes from the base class.
 */
package com.taltavik.characterselect;

/**
 * The store's Fruit Packs page (removeAdsState; the fruit+ button and the "buy fruits?" dialog open
 * it too): the fruit packs, the combo packs and remove ads, bought with real money through
 * StoreManager and the platform purchase. Any of them also removes the ads.
 */
public class RemoveAdsScreen extends FruitPackScreen {

    public RemoveAdsScreen(int screenId, com.taltavik.engine.BaseScreen owner) {
        super(screenId, owner, new int[]{202, 203, 204, 205, 210, 211, 212, 213, 207, 208, 209, 201},
                new String[]{"FRUIT PACK 1", "FRUIT PACK 2", "FRUIT PACK 3", "FRUIT PACK 4", "FRUIT PACK 5", "FRUIT PACK 6", "FRUIT PACK 7", "FRUIT PACK 8", "SMALL COMBO", "BIG COMBO", "LARGE COMBO", "REMOVE ADS"},
                CharacterSelectScreen2.bananaImage);
    }
}
