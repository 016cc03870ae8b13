#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, makes the R classes and
# the resource package with aapt, and writes Robolectric's test_config.properties.
# $1: the project's R packages besides the manifest's, colon-separated.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
extra=$1
res=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in "$T"/aar/$scope/*.aar; do
    [ -f "$aar" ] || continue
    [ $scope = test ] && [ -f "$T/aar/main/$(basename "$aar")" ] && continue
    d=$T/aar/x/$(basename "$aar" .aar)
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
    done
    if [ $scope = main ]; then
      [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] && extra="$extra:$pkg"
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=tordalix.mobile.lockstudy
P
# A certificate for localhost, for the app-server stand-in's TLS, and a trust store holding it
# (surefire and the start command point javax.net.ssl.trustStore at it).
K=$T/stubserver
if [ ! -f "$K/trust.p12" ]; then
  mkdir -p "$K"
  keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext SAN=dns:localhost,ip:127.0.0.1 -keystore "$K/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias localhost -keystore "$K/server.p12" -storepass changeit -rfc -file "$K/server.crt"
  keytool -importcert -noprompt -alias localhost -file "$K/server.crt" -keystore "$K/trust.p12" -storetype PKCS12 -storepass changeit
fi
