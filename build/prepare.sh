#!/bin/bash
# Explodes the AARs that copy-dependencies put in target/aars, puts their classes on the compile
# (target/classes) and test (target/test-classes) class paths, and runs aapt for R.java and resources.ap_.
set -e
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
pkgs=()
res=()
for scope in compile test; do
    for f in $t/aars/$scope/*.aar; do
        [ -e "$f" ] || continue
        d=$t/aar/$(basename "$f" .aar)
        unzip -qo "$f" -d "$d"
        dest=$t/classes
        [ $scope = test ] && dest=$t/test-classes
        [ -f "$d/classes.jar" ] && { unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]; }
        if [ $scope = compile ] && [ -d "$d/res" ]; then
            res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
