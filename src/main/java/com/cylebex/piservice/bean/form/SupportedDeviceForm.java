/*
 * Describes a device by manufacturer, device and model strings for JSON exchange through JsonBase.
 * A fluent Builder fills it, and build copies the three values into a new form.
 */
package com.cylebex.piservice.bean.form;

import com.google.gson.annotations.SerializedName;
import com.cylebex.piservice.bean.json.JsonBase;

public class SupportedDeviceForm extends JsonBase {

  /**
   * The keys are short: "m" for manufacturer, "d" for device and "md" for model. "d" and "md" are
   * distinct keys, so the two values cannot collide in the JSON.
   */
  @SerializedName(value = "m")
  private String manufacturer;

  @SerializedName(value = "d")
  private String device;

  @SerializedName(value = "md")
  private String model;

  public String getManufacturer() {
    return manufacturer;
  }

  public void setManufacturer(String manufacturer) {
    this.manufacturer = manufacturer;
  }

  public String getDevice() {
    return device;
  }

  public void setDevice(String device) {
    this.device = device;
  }

  public String getModel() {
    return model;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public static final class Builder {

    private String manufacturer;
    private String device;
    private String model;

    private Builder() {
    }

    public static Builder aSupportedDeviceForm() {
      return new Builder();
    }

    public Builder withManufacturer(String manufacturer) {
      this.manufacturer = manufacturer;
      return this;
    }

    public Builder withDevice(String device) {
      this.device = device;
      return this;
    }

    public Builder withModel(String model) {
      this.model = model;
      return this;
    }

    /**
     * No field is required. A form built from an empty Builder serializes to an empty JSON object,
     * because all three null strings are left out.
     */
    public SupportedDeviceForm build() {
      SupportedDeviceForm supportedDeviceForm = new SupportedDeviceForm();
      supportedDeviceForm.setManufacturer(manufacturer);
      supportedDeviceForm.setDevice(device);
      supportedDeviceForm.setModel(model);
      return supportedDeviceForm;
    }
  }
}
