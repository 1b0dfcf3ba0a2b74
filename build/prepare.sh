#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars (classes onto the class path, res for aapt), makes R and the resources APK with
# Debian's aapt, writes Robolectric's test_config.properties, and makes the stand-in server's TLS key.
set -euo pipefail
framework=$1
root=$(pwd)
t=$root/target
rm -rf "$t/aar" "$t/aar-test-classes"
mkdir -p "$t/aar" "$t/classes" "$t/aar-test-classes" "$t/generated-sources/aapt" "$t/test-classes/com/android/tools"
res=()
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar/$n
  unzip -qo "$a" -d "$d"
  case $n in androidx.test.*) dest=$t/aar-test-classes ;; *) dest=$t/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
  case $n in androidx.test.*) ;; *) [ -d "$d/res" ] && res+=(-S "$d/res") ;; esac
done
packages=android.support.v7.appcompat:android.support.design:android.support.compat:android.support.constraint
packages=$packages:android.support.transition:android.support.v7.recyclerview:android.support.v7.cardview
packages=$packages:android.support.coordinatorlayout:com.bumptech.glide:com.google.zxing.client.android
packages=$packages:com.google.android.gms.common
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res "${res[@]}" \
  --extra-packages "$packages" -J "$t/generated-sources/aapt" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.renbevia.scopeprice
PROPS
# One key for every https name in stubs/hosts; the app's JVM trusts its certificate.
if [ ! -f "$t/standin.jks" ]; then
  san=$(awk '!/^#/ && NF { printf "%sdns:%s", (n++ ? "," : ""), $2 }' stubs/hosts)
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=$san" -keystore "$t/standin-key.jks" -storepass standin -keypass standin -storetype JKS
  keytool -exportcert -alias standin -keystore "$t/standin-key.jks" -storepass standin -file "$t/standin.crt"
  keytool -importcert -noprompt -alias standin -file "$t/standin.crt" -keystore "$t/standin.jks" \
    -storepass standin -storetype JKS
fi
