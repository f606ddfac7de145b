package com.mirovex.statistic;

/**
 * A statistics action source (LoginSource and its nested enums): the page it came from and, where
 * it has one, the action type.
 */
public interface TypeAction {

    int from();

    boolean hasType();

    int getType();
}
