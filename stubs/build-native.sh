#!/bin/sh
# Builds the small C replacements for the app's native engines (see stubs/engine, stubs/rangy,
# stubs/fairystockfish) for the machine it runs on (x86_64, aarch64, ...):
#   OUTDIR/librangy.so          JNA library "rangy"  (janggi.c + rangy.c), with OUTDIR/book.txt
#   OUTDIR/libfairystockfish.so JNI library "fairystockfish" (janggi.c + fairystockfish.c)
# Usage: sh stubs/build-native.sh OUTDIR JAVA_HOME
set -e
OUT=${1:-target/native}
JH=${2:-$JAVA_HOME}
HERE=$(cd "$(dirname "$0")" && pwd)
CC=${CC:-gcc}
CFLAGS="-shared -fPIC -O2 -std=c11 -Wall"

# JDK 8's java.home is the jre/ folder inside the JDK; its headers are one level up.
INC=""
for d in "$JH/include" "$JH/../include"; do
    if [ -f "$d/jni.h" ]; then INC="$d"; break; fi
done
if [ -z "$INC" ]; then
    echo "build-native.sh: jni.h not found under $JH" >&2
    exit 1
fi

mkdir -p "$OUT"
$CC $CFLAGS -o "$OUT/librangy.so" "$HERE/engine/janggi.c" "$HERE/rangy/rangy.c" -ldl -lpthread
$CC $CFLAGS -I"$INC" -I"$INC/linux" -o "$OUT/libfairystockfish.so" \
    "$HERE/engine/janggi.c" "$HERE/fairystockfish/fairystockfish.c"
cp "$HERE/rangy/book.txt" "$OUT/book.txt"
echo "build-native.sh: built $OUT/librangy.so, $OUT/libfairystockfish.so, $OUT/book.txt"
