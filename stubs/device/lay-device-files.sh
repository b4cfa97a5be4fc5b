#!/bin/bash
# Lays the TV's own files at the fixed paths the app reads, where they are missing:
# stubs/device/files/<path> is copied to /<path>; stubs/device/sql/<path>.sql is built into the
# SQLite database /<path> with sqlite3; stubs/device/apk/<path>.xml (a manifest) is packed into the
# APK /<path> with aapt. It also makes the folders the app writes into.
cd "$(dirname "$0")" || exit 1
mkdir -p /data/ccos
if [ -d files ]; then
	(cd files && find . -type f) | while read -r f; do
		dest="/${f#./}"
		if [ ! -e "$dest" ]; then
			mkdir -p "$(dirname "$dest")" && cp "files/$f" "$dest"
		fi
	done
fi
if [ -d sql ]; then
	(cd sql && find . -name '*.sql') | while read -r f; do
		dest="/${f#./}"
		dest="${dest%.sql}"
		if [ ! -e "$dest" ]; then
			mkdir -p "$(dirname "$dest")" && sqlite3 "$dest" < "sql/$f"
		fi
	done
fi
if [ -d apk ]; then
	(cd apk && find . -name '*.xml') | while read -r f; do
		dest="/${f#./}"
		dest="${dest%.xml}"
		if [ ! -e "$dest" ]; then
			tmp=$(mktemp -d) && cp "apk/$f" "$tmp/AndroidManifest.xml" && mkdir -p "$(dirname "$dest")" &&
				aapt package -M "$tmp/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk -F "$dest"
			rm -rf "$tmp"
		fi
	done
fi
# The Bluetooth plug-in jar: the plug-in's classes as the build compiled them (stubs/java
# com/platform/plugin). Its loader asks the app's class loader first, which serves the same classes.
plugin=/system/plugins/bluetoothPlugin.jar
if [ ! -e "$plugin" ] && [ -d ../../target/classes/com/platform/plugin ]; then
	mkdir -p "$(dirname "$plugin")" && jar cf "$plugin" -C ../../target/classes com/platform/plugin
fi
exit 0
