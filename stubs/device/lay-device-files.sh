#!/bin/bash
# Lays the TV's own files at the fixed paths the app reads, where they are missing:
# stubs/device/files/<path> is copied to /<path>; stubs/device/sql/<path>.sql is built into the
# SQLite database /<path> with sqlite3. It also makes the folders the app writes into.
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
# The Bluetooth plug-in jar: the plug-in's classes as the build compiled them (stubs/java
# com/platform/plugin). Its loader asks the app's class loader first, which serves the same classes.
plugin=/system/plugins/bluetoothPlugin.jar
if [ ! -e "$plugin" ] && [ -d ../../target/classes/com/platform/plugin ]; then
	mkdir -p "$(dirname "$plugin")" && jar cf "$plugin" -C ../../target/classes com/platform/plugin
fi
exit 0
