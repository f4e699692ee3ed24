#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml): puts the AARs' classes on the class
# paths, builds the native stand-ins in stubs/native with gcc and runs aapt, which writes the R
# classes the tree lacks and the resource apk that Robolectric reads.
# $1: the tree's R packages, colon-separated.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/native $t/generated-sources/r
res_args=()
packages="$1"
for kind in aar aar-test; do
  [ -d $t/$kind ] || continue
  dest=$t/classes
  [ $kind = aar-test ] && dest=$t/test-classes
  for aar in $t/$kind/*.aar; do
    dir=$t/$kind-x/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $dest
    done
    if [ $kind = aar ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
      res_args+=(-S "$dir/res")
      packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
  done
done
rm -f $t/classes/META-INF/MANIFEST.MF $t/test-classes/META-INF/MANIFEST.MF

jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
for c in stubs/native/*.c; do
  [ -f "$c" ] || continue
  gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o $t/native/lib$(basename "$c" .c).so "$c"
done

mkdir -p $t/assets
[ -d src/main/assets ] && cp -r src/main/assets/. $t/assets/

# assets/libs.7z, the engine libraries AppActivity extracts: the engine stand-in
# (stubs/native/engine) under the versioned name AppActivity loads, and the STL runtime and libmc5,
# which hold nothing the Java side calls, as empty libraries.
e=$t/engine
rm -rf $e $t/assets/libs.7z; mkdir -p $e
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o $e/libcocos2dlua.so.20181109.0 stubs/native/engine/cocos2dlua.c
for lib in gnustl_shared mc5; do
  echo | gcc -shared -fPIC -x c -o $e/lib$lib.so -
done
(cd $e && 7z a -bso0 -bd ../assets/libs.7z .)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res_args[@]}" -A $t/assets \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$packages"
