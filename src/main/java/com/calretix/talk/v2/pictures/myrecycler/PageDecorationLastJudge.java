/*
 * Three yes-or-no queries on an item position: last row, last column, page last.
 */
package com.calretix.talk.v2.pictures.myrecycler;

public interface PageDecorationLastJudge {
    boolean isLastRow(int pos);

    boolean isLastColumn(int pos);

    boolean isPageLast(int pos);
}
