#!/bin/sh
# Builds the device stand-in stubs/wgssSTU.c into target/native/libwgssSTU.so.
# Run from the repository root (Maven runs it at the compile phase).
set -e
if [ ! -f "${JAVA_HOME:-}/include/jni.h" ]; then
	JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p target/native
gcc -shared -fPIC -O2 -pthread -Wall \
	-I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	-o target/native/libwgssSTU.so stubs/wgssSTU.c
