/*
 * Runs EntitiesOperator end to end against TextApiStandIn on a free local port. It checks the
 * entity columns for text and URL input, the errors for bad parameters, the handling of rate
 * limits and undecodable bodies, and the aspect request.
 */
package com.fendedex.textapi.rapidminer

import com.fendedex.textapi.rapidminer.MyJsonProtocol._
import com.fendedex.textapi.rapidminer.operator.EntitiesOperator
import com.rapidminer.StandIn
import com.rapidminer.example.ExampleSet
import com.rapidminer.operator.{OperatorDescription, UserError}
import java.nio.file.Files
import org.junit.Assert._
import org.junit.Test
import scala.collection.JavaConverters._
import scalaj.http.HttpResponse

/**
 * Returns a fixed status and body from httpRequest without calling the server, so fetched and
 * Client.process can be driven by chosen responses.
 */
case class Answer(code: Int, body: String) extends Input[ExtractResponse] {
  val endpoint = ""
  def paramsToSeq = Nil
  override def httpRequest(credentials: Credentials) = HttpResponse(body, code, Map.empty)
}

class ExtensionTest {
  // Port 0 lets the system pick a free port, and the API URL built from it is set when the test
  // instance is constructed.
  System.setProperty("fendedex.api.url", s"http://localhost:${textapi.TextApiStandIn.start(0).getAddress.getPort}/api/v1")
  val operator = new EntitiesOperator(new OperatorDescription("test"))
  val client = new Client("id", "key")

  /**
   * The first row is the header, so rows.head is the column to read; parameters passed in are
   * applied after the defaults and overwrite them. Each output example becomes six entity columns
   * joined by spaces, with ? for a missing value.
   */
  def run(rows: List[String], parameters: (String, String)*): List[String] = {
    (Seq("application_id" -> "id", "application_key" -> "key", "input_attribute" -> rows.head) ++ parameters)
      .foreach { case (k, v) => operator.parameters(k) = v }
    operator.getInputPorts.getPortByIndex(0).data = StandIn.exampleSet(rows)
    operator.doWork()
    val set = operator.getOutputPorts.getPortByIndex(0).data.asInstanceOf[ExampleSet]
    set.asScala.toList.map(e => List("email", "money", "person", "location", "organization", "date")
      .map(c => e.getValueAsString(set.getAttributes.get(c))).mkString(" "))
  }

  /**
   * "Dr Ann in Rome" matches the Person and City patterns, giving Ann and Rome beside the e-mail;
   * "Acme Ltd paid $25" gives $25 and Acme.
   */
  @Test def entitiesOfText(): Unit = assertEquals(List("a@b.com ? Ann Rome ? ?", "? $25 ? ? Acme ?"),
    run(List("text", "Dr Ann in Rome: a@b.com", "Acme Ltd paid $25")))

  @Test def entitiesOfUrl(): Unit = {
    val page = Files.write(Files.createTempFile("page", ".html"), "<b>a@b.com</b> Dr Ann".getBytes)
    // The row "no url" cannot be fetched and comes back with every column missing instead of
    // failing the run.
    assertEquals(List("a@b.com ? Ann ? ? ?", "? ? ? ? ? ?"), run(List("page", page.toUri.toString, "no url"), "input_is_url" -> "true"))
  }

  @Test def operatorErrors(): Unit =
    // An empty key makes the server answer 403, which must surface as fendedex.auth; column x does
    // not exist.
    for ((parameter, errorId) <- Seq(("application_key" -> "") -> "fendedex.auth", ("input_attribute" -> "x") -> "fendedex.input_attribute"))
      try { run(List("text", "Hi"), parameter); fail() } catch { case e: UserError => assertTrue(e.getMessage.startsWith(errorId)) }

  @Test def rateLimitAndUndecodableBodies(): Unit = {
    assertEquals(AuthorizationError("slow"), Answer(429, "slow").fetched(client.c).failed.get)
    assertTrue(Answer(200, "<p>").fetched(client.c).isFailure)
    // Client.process yields None both for a 429 and for a body without the article field.
    assertEquals(None, client.process(Answer(429, "slow"))(operator))
    assertEquals(None, client.process(Answer(200, "{}"))(operator))
  }

  @Test def absa(): Unit = {
    val text = "The soup was good. The bill was bad."
    assertEquals(Some(AbsaResponse(text, "food", List(Aspect("soup", "positive"), Aspect("bill", "negative")))),
      client.process(AbsaRequest(Some(text), None, "food"))(operator))
  }
}
