/*
 * Three projector brand constants, used as the kind of a CurrentSelection.
 */
package app.settings;

public enum ProjectorBrand {
    CINDERS,
    XGIMI,
    OTHER
}
