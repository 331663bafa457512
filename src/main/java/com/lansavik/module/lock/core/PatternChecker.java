package com.lansavik.module.lock.core;

import android.content.Context;
import android.text.TextUtils;

import com.lansavik.module.lock.view.LockPatternView;

import java.util.List;

/**
 * Checks a drawn pattern against the stored one. Cells count row by row 1 to 9, so a pattern is
 * stored as its digits ("159" for the diagonal).
 */
public class PatternChecker {

    private final Context context;

    public PatternChecker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean checkPattern(List<LockPatternView.PatternCell> pattern) {
        String stored = LockManager.getInstance().getGesturePassword(context);
        return pattern != null && !TextUtils.isEmpty(stored) && stored.equals(toDigits(pattern));
    }

    public static String toDigits(List<LockPatternView.PatternCell> pattern) {
        StringBuilder digits = new StringBuilder();
        for (LockPatternView.PatternCell cell : pattern) {
            digits.append(cell.getRow() * 3 + cell.getColumn() + 1);
        }
        return digits.toString();
    }
}
