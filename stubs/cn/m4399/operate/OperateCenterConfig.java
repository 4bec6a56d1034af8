/*
 * Stand-in for the operate SDK's OperateCenterConfig (outside code that can't be had). The stand-in draws no
 * floating logo and always logs, so it keeps only the game's name and key.
 */
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {
	public enum PopLogoStyle {
		POPLOGOSTYLE_ONE
	}

	private String gameKey;
	private String gameName;

	public String getGameKey() {
		return gameKey;
	}

	public String getGameName() {
		return gameName;
	}

	public static class Builder {
		private OperateCenterConfig config = new OperateCenterConfig();

		public Builder(Context context) {
		}

		public Builder setGameKey(String gameKey) {
			config.gameKey = gameKey;
			return this;
		}

		public Builder setDebugEnabled(boolean debugEnabled) {
			return this;
		}

		public Builder setPopLogoStyle(PopLogoStyle style) {
			return this;
		}

		public Builder setGameName(String gameName) {
			config.gameName = gameName;
			return this;
		}

		public OperateCenterConfig build() {
			return config;
		}
	}
}
