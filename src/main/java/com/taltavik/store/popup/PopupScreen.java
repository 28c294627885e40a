/*
 * Runs the shared lifecycle of a store popup over a skeleton and its hit box. render draws the
 * skeleton before the subclass's own drawing. update advances the skeleton and hit box before
 * updatePopup, so subclass code reads this frame's bone values. Touch callbacks are forwarded with
 * the pointer moved to the last argument. While a popup is open it puts its hit-box targets into
 * TargetSelector, keeping the previous list in savedTargets and the previous selection in the
 * static savedTarget, and puts them back when the exit animation finishes.
 */
package com.taltavik.store.popup;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.AdventureIsland.Renderable;
import com.taltavik.AdventureIsland.TargetSelector;
import com.taltavik.AdventureIsland.StoreManager;
import com.taltavik.characterselect.BaseScreen;
import com.taltavik.characterselect.CharacterSelectScreen2;
import com.taltavik.engine.SkeletonHitBox;
import com.taltavik.platform.DialogManager;
import com.taltavik.platform.HudRenderer;
import com.taltavik.platform.InputListener;
import com.taltavik.platform.Log;
import com.taltavik.platform.ObjectList;
import com.taltavik.platform.ObjectListIterator;

/**
 * Base for store popups. The skeleton plays entry (0), idle (1) and exit (2), and each finished
 * animation arrives in onAnimationComplete, which drives state.
 */
public abstract class PopupScreen implements InputListener {
	
	// Animation ids of the entry (0), idle (1) and exit (2) states.
	int[] stateAnimations = new int[] {
			DialogManager.getId("entry"),
			DialogManager.getId("idle"),
			DialogManager.getId("exit") 
	};

	/**
	 * Holds the last value given to setState, even one outside 0 to 2 for which no animation
	 * starts.
	 */
	protected int state;
	ObjectList<Renderable> savedTargets = new ObjectList<Renderable>();
	protected HudRenderer skeleton;
	/**
	 * Static and overwritten by each takeOverTargets call, so only the most recent popup's saved
	 * selection is kept.
	 */
	public static Renderable savedTarget;
	protected SkeletonHitBox hitBox;
	protected int itemId;
	/**
	 * May be null, as ItemPopup passes null, so each refresh call on it checks for null first.
	 */
	protected BaseScreen owner;

	protected PopupScreen(int itemId, BaseScreen owner) {
		this.itemId = itemId;
		this.owner = owner;
	}

	public void render(PolygonSpriteBatch spriteBatch) {
		HudRenderer.draw(spriteBatch, skeleton.skeleton);
		draw(spriteBatch);
	}

	public void update() {
		skeleton.update();
		hitBox.update();
		updatePopup();
	}
	
	protected abstract void draw(PolygonSpriteBatch spriteBatch);
	protected abstract void updatePopup();
	
	protected abstract void handleTouchDown(int x, int y, int pointer);
	protected abstract void handleTouchDrag(int x, int y, int pointer);
	protected abstract void handleTouchUp(int x, int y, int pointer);
	
	public void onTouchDown(int pointer, int x, int y) {
		handleTouchDown(x, y, pointer);
	}
	
	public void onTouchDrag(int pointer, int x, int y) {
		handleTouchDrag(x, y, pointer);
	}
	
	public void onTouchUp(int pointer, int x, int y) {
		handleTouchUp(x, y, pointer);
	}
	
	/**
	 * The state number doubles as the index into stateAnimations. Only idle (1) loops, and other
	 * values are stored without changing the animation.
	 */
	public void setState(int stated) {
		state = stated;
		switch(state) {
		case 0:
			setAnimation(stateAnimations[stated],false);
			break;
		case 1:
			setAnimation(stateAnimations[stated],true);
			break;
		case 2:
			setAnimation(stateAnimations[stated],false);
			break;
		}
	}
	
	/**
	 * Copies TargetSelector's current targets and selection aside, then replaces them with the hit
	 * box's targets. It selects the one whose name is "buybox", so focus starts on the buy button.
	 */
	private void takeOverTargets() {
		Log.print(this.savedTargets.size() +"\t"+ TargetSelector.targets.size());
			for (ObjectListIterator<Renderable> iterator = TargetSelector.targets.iterator(); iterator.hasNext();) {
			savedTargets.add(iterator.next());
		}
		savedTarget = TargetSelector.getCurrentTarget();

		Log.print(this.savedTargets.size() +"\t"+ TargetSelector.targets.size());
		TargetSelector.clearTargets();
		TargetSelector.addTargetFrom(hitBox, false);
		
		for (ObjectListIterator<Renderable> iterator = TargetSelector.targets.iterator(); iterator.hasNext();) {
			Renderable target = iterator.next();
			if(target.toString().equals("buybox"))
			   TargetSelector.selectTarget(target);
		}
		
		Log.print(this.savedTargets.size() +"\t"+ TargetSelector.targets.size());
	}
	
	/**
	 * Undoes takeOverTargets by clearing the popup's targets, re-adding the saved list in its
	 * stored order, and reselecting the saved target when there is one.
	 */
	private void restoreSavedTargets() {
		TargetSelector.clearTargets();
		for (ObjectListIterator iterator = savedTargets.iterator(); iterator.hasNext();) {
			TargetSelector.getTargets().add((Renderable)iterator.next());
		}
		if (savedTarget != null) {
			TargetSelector.selectTarget(savedTarget);
		}
	}
	
	private void setAnimation(int id, boolean loop) {
		skeleton.setAnimation(id, loop);
	}
	
	@Override
	public void onAnimationComplete(int id) {
		// Only the end of entry hands input targets to the popup and starts the looping idle. Idle
		// completions are ignored. Any other finished id, such as a button-press animation, is
		// passed to handleButtonPress.
		if(id == stateAnimations[0]) {
			takeOverTargets();
			setAnimation(stateAnimations[1], true);
		} else 
			
		if(id == stateAnimations[1])
			return;
		else if(id == stateAnimations[2]) {
			// Targets are restored before the overlay is cleared, so the screen underneath gets
			// its previous focus back.
			restoreSavedTargets();
			CharacterSelectScreen2.setOverlay((PopupScreen) null);
		} else {
			handleButtonPress(id);
		}
	}
	
	@Override
	public void onEvent(int id,float nmber ,String message) {
		handleMessage(id,nmber, message);
	}
	
	/**
	 * The store's answer to this popup's purchase (completePurchase, or an approved in-app product):
	 * 1 = bought, so the item's reward is applied. Characters are applied by checkPurchase once owned.
	 */
	public void onPurchaseResult(int status) {
		StoreManager.listener = null;
		// Only status 1 grants anything here, and only while the character status is 0. Any other
		// combination leaves the item and the owner unchanged.
		if (status == 1 && StoreManager.getCharacterItemStatus(itemId) == 0) {
			PurchasePopup.setAnimation(itemId, true);
			if (owner != null) {
				owner.refresh();
			}
		}
	}

	public abstract void handleButtonPress(int buttonId);
	
	public abstract void handleMessage(int id,float message, String message2);
	
	public abstract void handleBack(int id);
}
