#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied (classes onto the class path, res for the
# link) and makes R and target/res.apk with Debian's aapt.
set -e
cd target
mkdir -p aar classes generated-sources/r
res=()
pkgs=
for f in dependency/*.aar; do
    d=aar/$(basename "$f" .aar)
    rm -rf "$d"
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
    if [ -d "$d/res" ]; then
        v=$d/res/values/values.xml
        # aapt 10 knows neither <id> tags nor android:lStar
        [ -f "$v" ] && sed -i -e 's/<id name=/<item type="id" name=/g' -e 's/"android:lStar"/"android_lStar" format="float"/g' "$v"
        res+=(-S "$d/res")
        pkgs=$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
    fi
done
aapt p -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S ../src/main/res "${res[@]}" -J generated-sources/r -F res.apk --extra-packages "${pkgs#:}"
