package app.control;

/**
 * What the device says about itself. model is the DeviceModels entry for the model code, or null
 * for a model the app does not know.
 */
public final class DeviceInfo {
    public final String name;
    public final String product;
    public final String platform;
    public final String gmui;
    public final boolean communityReported;
    public final String primaryId;
    public final String secondaryId;
    public final ModelInfo model;

    public DeviceInfo(String name, String product, String platform, String gmui, ModelInfo model, String primaryId, String secondaryId) {
        this.name = name;
        this.product = product;
        this.platform = platform;
        this.gmui = gmui;
        this.model = model;
        this.communityReported = model != null && model.communityReported;
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
    }

    /**
     * The model's marketing name, or null for an unknown model.
     */
    public final String getDisplayName() {
        return this.model != null ? this.model.name : null;
    }

    /**
     * True only for the model whose entry is not a community report: the tested build's model.
     */
    public final boolean isTestedBuild() {
        return this.model != null && !this.model.communityReported;
    }
}
