/*
 * Two-state value telling whether free flow is activated.
 */
package com.kg.v1.eventbus;

public enum FreeFlowActivationStatus {
    INACTIVATED,
    ACTIVATED,
}
