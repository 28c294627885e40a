package com.taltavik;

import com.taltavik.characterselect.CharacterSelectScreen2;
import com.taltavik.engine.GameManager;
import com.taltavik.engine.SpineSprite;
import org.junit.jupiter.api.Test;

class StoreJobsTest {
    static void dump(Object state, String field) throws Exception {
        java.lang.reflect.Field f = state.getClass().getDeclaredField(field);
        f.setAccessible(true);
        Object[] items = (Object[]) f.get(state);
        for (Object o : items) {
            SpineSprite s = (SpineSprite) o;
            System.out.println("PROBE " + s.getId() + " x=" + s.getX() + " y=" + s.getY() + " l=" + s.getLeft() + " r=" + s.getRight() + " b=" + s.getBottom() + " t=" + s.getTop() + " state=" + s.getState());
        }
    }

    @Test
    void probe() throws Exception {
        GameRun.start();
        GameRun.open(615);
        GameRun.frames(120);
        dump(CharacterSelectScreen2.characterState, "characters");
        GameRun.frames(60);
        dump(CharacterSelectScreen2.characterState, "characters");
        GameRun.open(612);
        GameRun.frames(60);
        for (SpineSprite s : CharacterSelectScreen2.menuItems)
            System.out.println("PROBE cat " + s.getId() + " x=" + s.getX() + " y=" + s.getY() + " l=" + s.getLeft() + " r=" + s.getRight() + " b=" + s.getBottom() + " t=" + s.getTop() + " state=" + s.getState());
    }
}
