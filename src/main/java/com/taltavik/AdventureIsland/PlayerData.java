/*
 * Holds the player's progress in static fields: fruits, coins, bonus count, a persist flag, four
 * limits and the chosen skin. Every change to the fruit count is also copied into
 * Projectile.fruitCount so both stay equal. coinCount only mirrors GameplayScreen.stones.
 * saveProgress writes fruits, stones and screen progress to Storage as decimal strings, and
 * loadProgress parses them back. The skin is stored as text and matched back to the enum by name.
 */
package com.taltavik.AdventureIsland;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.engine.GameWorld;
import com.taltavik.engine.Vector22;
import com.taltavik.platform.GameConfig;
import com.taltavik.platform.Log;
import com.taltavik.platform.Storage;

public class PlayerData
{
	private static int fruitCount;
	private static int coinCount;
	private static Player.Skin skin = null;

	public static int bonusCount = 0;
	public static boolean persistFlag = false;

	private static int storeIndex = -1;

	public static int limitA = 1000;
	public static int limitB = 1000;
	public static int limitC = 1000;
	public static int limitD = 1000;

	/**
	 * Restores the in-memory defaults only. Nothing is written to Storage, so a later loadProgress
	 * brings the saved values back.
	 */
	public static void reset()
	{
		storeIndex = -1;
		fruitCount = 0;
		Projectile.fruitCount = fruitCount;
		coinCount = 0;
		bonusCount = 0;
		limitA = 1000;
		limitB = 1000;
		limitC = 1000;
		limitD = 1000;
		persistFlag = false;
		skin = null;
	}

	public static void onStart()
	{
	}

	public static void render(PolygonSpriteBatch spriteBatch)
	{

	}

	public static void saveProgress()
	{
		// fruitCount and GameplayScreen.stones are stored under separate keys. coinCount is not
		// stored itself; it is always copied from GameplayScreen.stones.
		Storage.save("STORE_FRUIT_COUNT", "" + fruitCount);

		Storage.save(Constants.KEY_STONES, "" + GameplayScreen.stones);

		Projectile.fruitCount = fruitCount;
		coinCount = GameplayScreen.stones;

		// Progress is only written while a gameplay screen instance exists.
		if (GameplayScreen.instance != null)
		{
			Storage.save(Constants.progressKey, "" + GameplayScreen.instance.progress);
		}
	}

	public static void loadProgress()
	{
		// A missing key falls back to the "initialFruits" config value, and then to 200. Stored
		// text that is not an integer makes parseInt throw NumberFormatException.
		fruitCount = Integer.parseInt(Storage.load("STORE_FRUIT_COUNT", GameConfig.getString("initialFruits", "200")));
		Log.print("FRUIT IN SNAP SHOT CHANGED ...  " + fruitCount);
		Projectile.fruitCount = fruitCount;

		GameplayScreen.stones = Integer.parseInt(Storage.load(Constants.KEY_STONES, "0"));

		coinCount = GameplayScreen.stones;
		PlayerData.persistFlag = Boolean.parseBoolean(Storage.load(Constants.persistFlagKey, "false"));
	}

	public static int getFruitCount()
	{
		return fruitCount;
	}

	public static void setFruitCount(int count)
	{
		PlayerData.fruitCount = count;
		Projectile.fruitCount = PlayerData.fruitCount;
	}

	public static int getCoinCount()
	{
		return coinCount;
	}

	public static Player.Skin getSkin()
	{
		return skin;
	}

	public static void setSkin(Player.Skin skin1)
	{
		skin = skin1;
	}

	public static void loadSkin()
	{
		setSkin(readSavedSkin());
	}

	/**
	 * Storage.get is used here instead of load with a default. A null result, or any text other
	 * than the five names, gives CLASSIC.
	 */
	public static Player.Skin readSavedSkin()
	{
		Player.Skin theSkin = Player.Skin.CLASSIC;
		String s = Storage.get("PLAYER_SKIN_STORAGE");
		if (s == null)
		{
			theSkin = Player.Skin.CLASSIC;
		} else
		{
			if (s.equals("CLASSIC"))
			{
				theSkin = Player.Skin.CLASSIC;
			} else if (s.equals("ROBO"))
			{
				theSkin = Player.Skin.ROBO;
			} else if (s.equals("GIRL"))
			{
				theSkin = Player.Skin.GIRL;
			} else if (s.equals("BLADE"))
			{
				theSkin = Player.Skin.BLADE;
			} else if (s.equals("SANTA"))
			{
				theSkin = Player.Skin.SANTA;
			}
		}
		return theSkin;
	}

	public static void saveSkin(Player.Skin skin1)
	{
		setSkin(skin1);
		// The stored text is skin1.toString(), and only the five names matched in readSavedSkin
		// map back. A null skin1 is stored in memory by setSkin and then throws at toString.
		Storage.save("PLAYER_SKIN_STORAGE", skin1.toString());
	}

	public static boolean hasFruits(int countRequired)
	{
		// Holding exactly the required amount passes: 50 held against 50 required returns true.
		return getFruitCount() >= countRequired;
	}

	/**
	 * Subtracts, saves and refreshes the HUD in that order, so the saved count and the HUD agree.
	 * For example, 120 held and 30 spent leaves 90.
	 */
	public static void spendFruits(int countToSpend)
	{
		setFruitCount(getFruitCount() - countToSpend);
		saveProgress();
		Hud.updateFruitCount(fruitCount);
		
		// 203 is the in-game screen state
		if (GameplayScreen.player != null && GameplayScreen.screenState == 203)
		{
			// Red text reading "- 30 Fruits" appears 100 px left of the player and half the
			// collider height up. It drifts along (0, 1) for 1500 time units.
			GameWorld.floatingText.showColored("- " + countToSpend + " Fruits", 1500, new Vector22(GameplayScreen.player.position.x - 100, GameplayScreen.player.position.y - GameplayScreen.player.collider.height() / 2.0F), new Vector22(0, 1), 255, 0, 0, 1.0f);
		}
		
		Log.print("Remaining fruits " + fruitCount + " after paying " + countToSpend);
	}

	public static void addFruits(int countToAdd)
	{
		fruitCount += countToAdd;
		Projectile.fruitCount = fruitCount;
		saveProgress();
	}

	public static void setPersistFlag(boolean _persistFlag)
	{
		PlayerData.persistFlag = _persistFlag;
		// Written straight away as "true" or "false", which loadProgress reads back with
		// parseBoolean.
		Storage.save(Constants.persistFlagKey, "" + PlayerData.persistFlag);
	}

}
