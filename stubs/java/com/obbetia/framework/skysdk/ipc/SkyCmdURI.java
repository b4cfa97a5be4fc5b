// Stand-in for the vendor IPC framework's command address: elraro://<package>/<service>?cmd=<name>.
package com.obbetia.framework.skysdk.ipc;

import java.net.URI;
import java.net.URISyntaxException;

public class SkyCmdURI {

	public static class SkyCmdPathErrorException extends Exception {
		public SkyCmdPathErrorException(String msg) {
			super(msg);
		}
	}

	private final String packageName;
	private final String serviceName;
	private final String cmd;

	public SkyCmdURI(String uri) throws URISyntaxException, SkyCmdPathErrorException {
		URI u = new URI(uri);
		String path = u.getPath();
		if (u.getHost() == null || path == null || path.length() < 2) {
			throw new SkyCmdPathErrorException("bad command path: " + uri);
		}
		packageName = u.getHost();
		serviceName = path.substring(1);
		String c = null;
		String query = u.getQuery();
		if (query != null) {
			for (String part : query.split("&")) {
				if (part.startsWith("cmd=")) {
					c = part.substring(4);
				}
			}
		}
		if (c == null) {
			throw new SkyCmdPathErrorException("no cmd in " + uri);
		}
		cmd = c;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getCmd() {
		return cmd;
	}

	@Override
	public String toString() {
		return "elraro://" + packageName + "/" + serviceName + "?cmd=" + cmd;
	}
}
