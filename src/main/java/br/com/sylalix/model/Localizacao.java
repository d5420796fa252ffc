package br.com.sylalix.model;

import br.com.lannovik.model.DTO;

/**
 * Holds a latitude and longitude as boxed Doubles, so either can be null when unset. No range is
 * checked.
 */
public class Localizacao extends DTO {

	private Double latitude;
	private Double longitude;

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

}
