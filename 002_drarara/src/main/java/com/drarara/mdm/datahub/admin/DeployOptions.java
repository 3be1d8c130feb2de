package com.drarara.mdm.datahub.admin;

/**
 * What a deployment of a model edition does besides updating the schema.
 */
public final class DeployOptions {

	private final boolean generateJobs;

	private final boolean clearCaches;

	private DeployOptions(Builder builder) {
		this.generateJobs = builder.generateJobs;
		this.clearCaches = builder.clearCaches;
	}

	/**
	 * @return true when the integration jobs of the model edition are generated again
	 */
	public boolean isGenerateJobs() {
		return generateJobs;
	}

	/**
	 * @return true when the caches of the data location are cleared
	 */
	public boolean isClearCaches() {
		return clearCaches;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {

		/**
		 * Both options default to false when not set.
		 */
		private boolean generateJobs;

		private boolean clearCaches;

		private Builder() {
		}

		public Builder generateJobs(boolean generateJobs) {
			this.generateJobs = generateJobs;
			return this;
		}

		public Builder clearCaches(boolean clearCaches) {
			this.clearCaches = clearCaches;
			return this;
		}

		/**
		 * Each call makes new options from the builder's current values.
		 */
		public DeployOptions build() {
			return new DeployOptions(this);
		}
	}

}
