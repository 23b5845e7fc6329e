#!/bin/sh
# 启动报文整理程序 DataPrepare：需要时先构建，conf/.keystore 不存在时用 keytool 生成示例密钥对
cd "$(dirname "$0")" || exit 1
[ -f target/classes/com/talrelin/ecus/eft/ui/DataPrepare.class ] && [ -d target/lib ] || mvn -q -DskipTests package || exit 1
if [ ! -f conf/.keystore ]; then
  conf() { sed -n "s:.*<$1>\(.*\)</$1>.*:\1:p" conf/Crypt.xml; }
  keytool -genkeypair -alias "$(conf alias)" -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=eft" \
    -keystore conf/.keystore -storepass "$(conf KEYSTORE_PASSWORD)" -keypass "$(conf PRIVATE_KEY_PASSWORD)" || exit 1
  keytool -exportcert -alias "$(conf alias)" -keystore conf/.keystore -storepass "$(conf KEYSTORE_PASSWORD)" \
    -file conf/public.key || exit 1
fi
exec java -Dfile.encoding=UTF-8 -DHome="$PWD" -cp "target/classes:target/lib/*" com.talrelin.ecus.eft.ui.DataPrepare
