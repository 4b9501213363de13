/*
 * Keeps the given list reference itself, so later changes to that list show through.
 */
package com.oblenia.best.event;

import java.util.List;

public class UpdatePicListEvent {
    public List<Integer> selectPositions;
    public UpdatePicListEvent(List<Integer> selectPositions){
        this.selectPositions = selectPositions;
    }
}
