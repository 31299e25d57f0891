#!/bin/sh
# Unpacks the AAR libraries that Maven copied to target/aar-files (their classes go into
# target/classes, which is on every class path), then runs Debian's aapt over our resources
# and theirs: it writes the R classes to target/generated-sources/r and the resource table
# that Robolectric loads to target/resources.ap_. As Gradle does, the merged manifest
# (target/AndroidManifest.xml) carries the application id (BuildConfig.APPLICATION_ID) as its
# package, and so does the resource table, while R keeps the namespace cn.soltenex.app.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r
RES=""
APP_ID=$(sed -n 's/.*APPLICATION_ID = "\([^"]*\)".*/\1/p' src/main/java/cn/soltenex/app/BuildConfig.java)
sed "s/package=\"cn.soltenex.app\"/package=\"$APP_ID\"/; s/\${applicationId}/$APP_ID/g" src/main/AndroidManifest.xml > $T/AndroidManifest.xml
PKGS="cn.soltenex.android:com.pellerel.xframe"
for f in $T/aar-files/*.aar; do
  [ -e "$f" ] || continue
  n=$(basename "$f" .aar)
  d=$T/aar/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES="$RES -S $d/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$p" in
    ""|androidx.cardview|androidx.lifecycle.viewmodel.savedstate) ;;
    *) PKGS="$PKGS:$p" ;;
  esac
done
# test-scope AARs (androidx.test) only need their classes
for f in $T/aar-test/*.aar; do
  [ -e "$f" ] || continue
  d=$T/aar-test-x/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d" && mkdir -p $T/test-classes && unzip -qo "$d/classes.jar" -d $T/test-classes; }
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M $T/AndroidManifest.xml --custom-package cn.soltenex.app \
  -S src/main/res $RES --extra-packages "$PKGS" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
