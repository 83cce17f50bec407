/*
 * Holds the common fields of a sync envelope that Jackson maps to and from JSON under one-letter
 * keys: a data-available flag, a device registration, a response code and a sequence number.
 */
package br.com.brarilia.shoppinglist.webservices;

import app.sync.DeviceRegistration;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unknown JSON keys are skipped, so a payload with extra fields still deserialises instead of
 * failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EnvelopeBase {
	@JsonProperty("dt")
	private Boolean dataAvailable;

	@JsonProperty("d")
    private DeviceRegistration device;

	@JsonProperty("r")
	private Integer responseCode;

	/**
	 * Boxed types let each field stay null when its key is absent from the payload, rather than
	 * taking a default such as 0 or false.
	 */
	@JsonProperty("s")
	private Long sequencial;

	public Boolean getDataAvailable() {
		return dataAvailable;
	}

	public DeviceRegistration getDevice() {
		return device;
	}

	public Integer getResponseCode() {
		return responseCode;
	}

	public Long getSequencial() {
		return sequencial;
	}

	public void setDataAvailable(Boolean dataAvailable) {
		this.dataAvailable = dataAvailable;
	}

	public void setDevice(DeviceRegistration device) {
		this.device = device;
	}

	public void setResponseCode(Integer responseCode) {
		this.responseCode = responseCode;
	}

	public void setSequencial(Long sequencial) {
		this.sequencial = sequencial;
	}
}
