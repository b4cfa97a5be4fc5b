// Stand-in for the vendor IPC framework's application: routes commands to in-process services.
package com.obbetia.framework.skysdk.ipc;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SkyApplication extends Application {

	/** The callbacks a command sender receives; by default each does nothing and answers null. */
	public interface SkyCmdConnectorListener {
		default byte[] onHandler(String fromtarget, String cmd, byte[] body) {
			return null;
		}

		default void onResult(String fromtarget, String cmd, byte[] body) {
		}

		default String getCmdClassName() {
			return getClass().getName();
		}

		default byte[] requestPause(String fromtarget, String cmd, byte[] body) {
			return null;
		}

		default byte[] requestResume(String fromtarget, String cmd, byte[] body) {
			return null;
		}

		default byte[] requestRelease(String fromtarget, String cmd, byte[] body) {
			return null;
		}

		default byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body) {
			return null;
		}

		default byte[] requestStartToForground(String fromtarget, String cmd, byte[] body) {
			return null;
		}

		default void onCmdConnectorInit() {
		}
	}

	/**
	 * A service behind elraro://<package>/<class>: the class named by the URI implements this and has
	 * a public no-argument constructor; one instance serves the process.
	 */
	public interface SkyCmdService {
		byte[] onCommand(SkyCmdConnectorListener from, String cmd, byte[] body);
	}

	private static SkyApplication application;
	private static final Map<String, SkyCmdService> services = new ConcurrentHashMap<String, SkyCmdService>();
	private static final List<SkyCmdConnectorListener> listeners = new CopyOnWriteArrayList<SkyCmdConnectorListener>();
	private static volatile boolean connectorReady;

	@Override
	public void onCreate() {
		super.onCreate();
		// A new process: no listener has joined yet and the services start afresh.
		listeners.clear();
		services.clear();
		connectorReady = false;
		application = this;
		SkyContext.context = this;
	}

	public static SkyApplication getApplication() {
		return application;
	}

	/** Hands the command to its service on the main looper; the service answers through reply(). */
	public void sendCommand(final SkyCmdConnectorListener listener, final SkyCmdURI uri, final byte[] body) {
		final SkyCmdService service = serviceFor(uri);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				service.onCommand(listener, uri.getCmd(), body);
			}
		});
	}

	/** Runs the command at once and returns the service's answer. */
	public byte[] execCommand(SkyCmdConnectorListener listener, SkyCmdURI uri, byte[] body) {
		return serviceFor(uri).onCommand(listener, uri.getCmd(), body);
	}

	public static SkyCmdService serviceFor(SkyCmdURI uri) {
		String name = uri.getServiceName();
		SkyCmdService service = services.get(name);
		if (service == null) {
			try {
				service = (SkyCmdService) Class.forName(name).getConstructor().newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("no service " + name, e);
			}
			services.put(name, service);
		}
		return service;
	}

	/** Delivers a command from a service to one listener, later, on the main looper. */
	public static void reply(final SkyCmdConnectorListener to, final String from, final String cmd,
			final byte[] body) {
		if (to == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				to.onHandler(from, cmd, body);
			}
		});
	}

	/** Delivers a command from a service to every live listener. */
	public static void broadcast(String from, String cmd, byte[] body) {
		for (SkyCmdConnectorListener l : listeners) {
			reply(l, from, cmd, body);
		}
	}

	/** The live listeners, oldest first. */
	public static List<SkyCmdConnectorListener> getListeners() {
		return new ArrayList<SkyCmdConnectorListener>(listeners);
	}

	/**
	 * Joins a listener to the connector. The first join in the process makes the connector ready
	 * later on the main looper; once it is ready, a joining listener is told at once.
	 */
	static void connect(final SkyCmdConnectorListener listener) {
		listeners.add(listener);
		if (connectorReady) {
			listener.onCmdConnectorInit();
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				connectorReady = true;
				if (listeners.contains(listener)) {
					listener.onCmdConnectorInit();
				}
			}
		});
	}

	static void disconnect(SkyCmdConnectorListener listener) {
		listeners.remove(listener);
	}
}
