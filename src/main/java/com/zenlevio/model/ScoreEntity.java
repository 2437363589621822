/*
 * Course score record with a name, a Cid and five int ratings, exposed both as public fields and
 * as accessors.
 */
package com.zenlevio.model;

public class ScoreEntity {

	public String Name;

	public int Cid;

	public int LandScape;
	public int Design;
	public int Quality;
	public int Caddy;
	public int Service;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	/**
	 * Getters box the int into an Integer, so they never return null; an unset field gives 0.
	 */
	public Integer getCid() {
		return Cid;
	}

	/**
	 * Setters unbox their Integer argument, so passing null throws NullPointerException.
	 */
	public void setCid(Integer cid) {
		this.Cid = cid;
	}

	public Integer getLandScape() {
		return LandScape;
	}

	public void setLandScape(Integer landScape) {
		this.LandScape = landScape;
	}

	public Integer getDesign() {
		return Design;
	}

	public void setDesign(Integer design) {
		this.Design = design;
	}

	public Integer getQuality() {
		return Quality;
	}

	public void setQuality(Integer quality) {
		this.Quality = quality;
	}

	public Integer getCaddy() {
		return Caddy;
	}

	public void setCaddy(Integer caddy) {
		this.Caddy = caddy;
	}

	public Integer getService() {
		return Service;
	}

	public void setService(Integer service) {
		this.Service = service;
	}

}
