import com.intellij.codeInsight.completion.impl.CamelHumpMatcher
import com.intellij.platform.completion.common.protocol.RpcCompletionItemId
import com.intellij.platform.completion.common.protocol.RpcPrefixMatcher
import com.intellij.platform.completion.common.protocol.toRpc
import kotlinx.serialization.json.Json

fun main() {
  println(Json.encodeToString<RpcPrefixMatcher>(CamelHumpMatcher("getN", false, true).toRpc(RpcCompletionItemId(1))))
}
